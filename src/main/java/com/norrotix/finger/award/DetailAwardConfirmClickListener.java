/*
 * Confirm button of the detail screen's share prompt. It closes the dialog first and then asks the
 * activity to share to the circle.
 */
package com.norrotix.finger.award;

import android.view.View;

import com.norrotix.finger.common.ProgressConfigDialog;

class DetailAwardConfirmClickListener implements View.OnClickListener {
	final DetailAwardActivity activity;
	private final ProgressConfigDialog dialog;

	DetailAwardConfirmClickListener(DetailAwardActivity activity,
			ProgressConfigDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.shareToCircle();
		
	}
}
