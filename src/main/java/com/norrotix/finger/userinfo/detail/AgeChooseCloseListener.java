/*
 * Click handler that finishes the age picker activity directly, so the chosen date is never sent
 * or saved.
 */
package com.norrotix.finger.userinfo.detail;

import android.view.View;

class AgeChooseCloseListener implements View.OnClickListener {

	final AgeChooseActivity activity;

	AgeChooseCloseListener(AgeChooseActivity activeity) {
		this.activity = activeity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
