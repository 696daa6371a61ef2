/*
 * Finishes PinAddrActivity without setting a result when the attached view is clicked.
 */
package com.norrotix.finger.movie;

import android.view.View;

class PinAddrCloseListener implements View.OnClickListener {

	final PinAddrActivity activity;
	PinAddrCloseListener(PinAddrActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
