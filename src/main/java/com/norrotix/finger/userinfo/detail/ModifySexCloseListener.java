/*
 * Click handler that finishes the sex selection screen; no request is sent and nothing is stored.
 */
package com.norrotix.finger.userinfo.detail;

import android.view.View;

class ModifySexCloseListener implements View.OnClickListener {

	final ModifySexActivity activity;

	ModifySexCloseListener(ModifySexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
