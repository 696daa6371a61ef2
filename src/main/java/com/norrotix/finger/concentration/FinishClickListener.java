/*
 * Closes the AddConcentrationTypeActivity it was built with by calling that activity's finish when
 * its view is clicked.
 */
package com.norrotix.finger.concentration;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final AddConcentrationTypeActivity activity;

	FinishClickListener(AddConcentrationTypeActivity addConcentrationTypeActivity) {
		activity = addConcentrationTypeActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
