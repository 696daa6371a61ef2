package com.norrotix.finger.userinfo;

import android.view.View;

class RegisterCloseListener implements android.view.View.OnClickListener {
	RegisterCloseListener(RegisterActivity paramRegisterActivity) {
		this.activity = paramRegisterActivity;
	}

	public void onClick(View paramView) {
		activity.finish();
	}

	final RegisterActivity activity;
}
