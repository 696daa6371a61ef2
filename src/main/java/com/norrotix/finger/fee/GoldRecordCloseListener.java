/*
 * Click handler that closes GoldRecordActivity by finishing it; the activity reference is its only
 * state.
 */
package com.norrotix.finger.fee;

import android.view.View;

class GoldRecordCloseListener implements View.OnClickListener {

	final GoldRecordActivity activity;
	
	
	GoldRecordCloseListener(GoldRecordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
