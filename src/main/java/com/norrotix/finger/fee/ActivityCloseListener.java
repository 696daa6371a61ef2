/*
 * Click listener that finishes the GoldExchargeActivity it was built with, whatever view is
 * clicked.
 */
package com.norrotix.finger.fee;

import android.view.View;

class ActivityCloseListener implements View.OnClickListener {

	final GoldExchargeActivity activity;

	ActivityCloseListener(GoldExchargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.finish();
	}
}
