/*
 * Click handler for a button on the detail screen's progress config dialog. It only dismisses that
 * dialog.
 */
package com.norrotix.finger.award;

import android.view.View;

import com.norrotix.finger.common.ProgressConfigDialog;

class DetailAwardCancelClickListener implements View.OnClickListener {
	final DetailAwardActivity activity;
	private final ProgressConfigDialog dialog;

	DetailAwardCancelClickListener(DetailAwardActivity activity,
			ProgressConfigDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
