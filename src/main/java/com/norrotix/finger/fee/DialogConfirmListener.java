/*
 * Confirm-button handler for a ProgressConfigDialog that dismisses the dialog first and then
 * passes the message given at construction to the adapter's shareToWeChatCircle method.
 */
package com.norrotix.finger.fee;

import android.view.View;

import com.norrotix.finger.common.ProgressConfigDialog;

class DialogConfirmListener implements View.OnClickListener {
	final GoldExchargeAdapter host;
	private final ProgressConfigDialog dialog;
	private final String message;

	DialogConfirmListener(GoldExchargeAdapter host, ProgressConfigDialog dialog, String message) {
		this.host = host;
		this.dialog = dialog;
		this.message = message;
		
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		host.shareToWeChatCircle(message);
	
	}
}
