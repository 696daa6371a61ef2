/*
 * Click handler that dismisses the activity's exchange tip dialog and then clears its content, so
 * a later show starts from empty text.
 */
package com.norrotix.finger.fee;

import android.view.View;

class CancelDialogListener implements View.OnClickListener {

	final ExchargeDetailActivity activity;

	CancelDialogListener(ExchargeDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.exchangeTipDialog.dismiss();
		activity.exchangeTipDialog.setContent("");
	}

}
