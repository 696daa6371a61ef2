/*
 * Stores a dialog choice as MovieExchargeActivity's ticketCount by mapping the zero-based option
 * index to a count (index 0 gives 1 ticket), then refreshes the ticket view and closes the dialog.
 */
package com.norrotix.finger.movie;

import android.content.DialogInterface;

class ExchargeOptionClickListener implements DialogInterface.OnClickListener {

	final MovieExchargeActivity activity;
	
	ExchargeOptionClickListener(MovieExchargeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.ticketCount = which+1;
		activity.refreshTicketView();
		dialog.dismiss();
	}

}
