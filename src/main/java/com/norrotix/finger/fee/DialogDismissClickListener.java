/*
 * On click, dismisses the ProgressConfigDialog and then calls shareToCircle on the
 * GoldFeeExchargeActivity, so the dialog is closed before that call.
 */
package com.norrotix.finger.fee;

import android.view.View;

import com.norrotix.finger.common.ProgressConfigDialog;

class DialogDismissClickListener implements android.view.View.OnClickListener {

	private final ProgressConfigDialog dialog;
	final GoldFeeExchargeActivity activity;

	DialogDismissClickListener(GoldFeeExchargeActivity activity, ProgressConfigDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
       this.dialog.dismiss();
       this.activity.shareToCircle();	
	}
}
