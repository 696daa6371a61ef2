/*
 * Close button handler. It does not close the winner dialog itself but shows the give-up
 * confirmation.
 */
package com.norrotix.finger.award;

import android.view.View;

class WinnerGiveUpClickListener implements View.OnClickListener {
	final WinnerAwardDialog dialog;
	WinnerGiveUpClickListener(WinnerAwardDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.confirmDialog.show();
	}
}
