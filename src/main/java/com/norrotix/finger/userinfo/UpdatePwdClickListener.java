/*
 * Opens UpdatePwdActivity for a result, which returns to UserInfoActivity tagged with request code
 * 1009.
 */
package com.norrotix.finger.userinfo;

import android.content.Intent;
import android.view.View;

class UpdatePwdClickListener implements View.OnClickListener {

	final UserInfoActivity activity;

	UpdatePwdClickListener(UserInfoActivity userinfoactivity) {
		activity = userinfoactivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, UpdatePwdActivity.class);
		activity.startActivityForResult(intent, 1009);
	}
}
