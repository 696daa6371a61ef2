/*
 * Click handler for the guide's start button: it opens the main tab screen, records in prefs that
 * the first run is over so the splash skips the guide next time, and finishes the guide.
 */
package com.norrotix.finger.splash;

import android.content.Intent;
import android.view.View;

import com.norrotix.finger.main.MainTabActivity;

class StartClickListener implements View.OnClickListener {

	final HelpActivity activity;

	StartClickListener(HelpActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, MainTabActivity.class);
		activity.startActivity(intent);
		activity.prefs.markNotFirst();
		activity.finish();
	}

}
