/*
 * Finishes the marriage screen on click, leaving the stored value and any pending choice
 * untouched.
 */
package com.norrotix.finger.userinfo.detail;

import android.view.View;

class MariageCloseListener implements View.OnClickListener {

	final MariageActivity activity;

	MariageCloseListener(MariageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
