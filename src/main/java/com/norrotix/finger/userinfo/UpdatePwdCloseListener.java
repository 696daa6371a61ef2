package com.norrotix.finger.userinfo;

import android.view.View;

class UpdatePwdCloseListener implements android.view.View.OnClickListener {
	UpdatePwdCloseListener(UpdatePwdActivity paramUpdatePwdActivity) {
		this.activity = paramUpdatePwdActivity;
	}

	public void onClick(View paramView) {
		activity.finish();
	}

	final UpdatePwdActivity activity;
}
