/*
 * Closes the password-change screen when the attached view is clicked.
 */
package com.norrotix.finger.userinfo;

import android.view.View;

class UpdatePwdCloseListener implements android.view.View.OnClickListener {
	UpdatePwdCloseListener(UpdatePwdActivity updatePwdActivity) {
		this.activity = updatePwdActivity;
	}

	public void onClick(View paramView) {
		activity.finish();
	}

	final UpdatePwdActivity activity;
}
