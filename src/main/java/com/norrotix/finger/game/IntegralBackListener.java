/*
 * Closes the owning IntegralFragment activity when the title bar's back icon is tapped.
 */
package com.norrotix.finger.game;

import android.view.View;

class IntegralBackListener implements View.OnClickListener {

	final IntegralFragment activity;

	IntegralBackListener(IntegralFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
