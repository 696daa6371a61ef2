/*
 * When the dialog it is attached to is dismissed, asks the GoldFeeExchargeActivity to show its
 * share dialog.
 */
package com.norrotix.finger.fee;

import android.content.DialogInterface;

class FeeDismissListener implements DialogInterface.OnDismissListener {


	final GoldFeeExchargeActivity activity;

	FeeDismissListener(GoldFeeExchargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		this.activity.showShareDialog();	
	}
}
