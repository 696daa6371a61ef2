/*
 * Click handler that finishes the given FlexibleActivity, closing its screen.
 */
package com.norrotix.finger.flexible;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final FlexibleActivity activity;

	FinishClickListener(FlexibleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
