package com.norrotix.finger.userinfo;

import android.view.View;

class FindPwdDismissListener implements android.view.View.OnClickListener {
	FindPwdDismissListener(FindPwdActivity paramFindPwdActivity) {
		this.activity = paramFindPwdActivity;
	}

	public void onClick(View paramView) {
		activity.alertDialog.dismiss();
	}
	final FindPwdActivity activity;
}
