/*
 * Click handler that dismisses the ProgressConfigDialog it was built with and does nothing else,
 * so the click just closes the dialog.
 */
package com.norrotix.finger.fee;

import android.view.View;

import com.norrotix.finger.common.ProgressConfigDialog;

class DialogDismissListener implements View.OnClickListener {
	final GoldExchargeAdapter host;
	private final ProgressConfigDialog dialog;

	DialogDismissListener(GoldExchargeAdapter host, ProgressConfigDialog dialog) {
		this.host = host;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
