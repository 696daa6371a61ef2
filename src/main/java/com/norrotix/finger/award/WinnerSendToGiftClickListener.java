/*
 * Send-to-gift handler. It shows a toast, dismisses the winner dialog and then resets it; no
 * request is sent from here.
 */
package com.norrotix.finger.award;

import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;

class WinnerSendToGiftClickListener implements View.OnClickListener {
	final WinnerAwardDialog dialog;

	WinnerSendToGiftClickListener(WinnerAwardDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(dialog.getContext(),dialog.getContext().getResources().getString(R.string.hasSendToGift),Toast.LENGTH_SHORT).show();
		dialog.dismiss();
		dialog.reset();

	}
}
