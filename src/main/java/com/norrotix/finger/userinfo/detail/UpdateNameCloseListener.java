/*
 * Cancel handler for the nickname screen; finishes it without sending the edit or storing
 * anything.
 */
package com.norrotix.finger.userinfo.detail;

import android.view.View;

class UpdateNameCloseListener implements View.OnClickListener {

	final UpdateNameActivity activity;

	UpdateNameCloseListener(UpdateNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
