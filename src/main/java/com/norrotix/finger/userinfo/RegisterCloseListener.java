/*
 * Closes the registration screen when the attached view is clicked.
 */
package com.norrotix.finger.userinfo;

import android.view.View;

class RegisterCloseListener implements android.view.View.OnClickListener {
	RegisterCloseListener(RegisterActivity registerActivity) {
		this.activity = registerActivity;
	}

	public void onClick(View paramView) {
		activity.finish();
	}

	final RegisterActivity activity;
}
