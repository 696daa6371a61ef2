/*
 * Click handler that closes ShoperActivity.
 */
package com.norrotix.finger.search;

import android.view.View;

class ShoperCloseListener implements View.OnClickListener {

	final ShoperActivity activity;
	
	ShoperCloseListener(ShoperActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
