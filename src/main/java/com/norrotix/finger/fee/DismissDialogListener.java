/*
 * Click listener that only dismisses the ProgressConfigDialog it was built with. It also keeps a
 * reference to the owning fee exchange activity.
 */
package com.norrotix.finger.fee;

import android.view.View;

import com.norrotix.finger.common.ProgressConfigDialog;

/**
 * Package-private; the caller passes in both the activity and the dialog this listener closes.
 */
class DismissDialogListener implements View.OnClickListener {

	private final ProgressConfigDialog dialog;
	
	final GoldFeeExchargeActivity activity;
	
	DismissDialogListener(GoldFeeExchargeActivity activity,ProgressConfigDialog dialog) {
		this.activity=activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
