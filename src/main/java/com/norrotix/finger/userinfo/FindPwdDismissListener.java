/*
 * Closes the activity's shared alertDialog, which FindPwdResponseCallback shows after a code
 * request succeeds.
 */
package com.norrotix.finger.userinfo;

import android.view.View;

class FindPwdDismissListener implements android.view.View.OnClickListener {
	FindPwdDismissListener(FindPwdActivity findPwdActivity) {
		this.activity = findPwdActivity;
	}

	public void onClick(View paramView) {
		activity.alertDialog.dismiss();
	}
	final FindPwdActivity activity;
}
