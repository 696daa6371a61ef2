/*
 * Handler for the title bar's left icon in RechargeActivity; clicking it finishes the activity.
 */
package com.norrotix.finger.fee;

import android.view.View;

class RechargeCloseListener implements View.OnClickListener {

	final RechargeActivity activity;
	
	
	RechargeCloseListener(RechargeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
