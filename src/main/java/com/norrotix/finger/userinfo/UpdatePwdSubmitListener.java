/*
 * Checks the password-change form in a fixed order and shows the first problem it finds. The order
 * is: old password empty, new password empty, new length outside 6 to 8, and confirmation not
 * matching. Only when every check passes does it show loading and submit the change.
 */
package com.norrotix.finger.userinfo;

import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;

class UpdatePwdSubmitListener implements android.view.View.OnClickListener {
	UpdatePwdSubmitListener(UpdatePwdActivity updatePwdActivity) {
		this.activity = updatePwdActivity;
	}

	public void onClick(View paramView) {
		// None of the three values is trimmed, so a password made only of spaces passes the empty
		// checks.
		String strOldPwd = activity.oldPwdEdit.getText().toString();
		String strNewPwd = activity.newPwdEdit.getText().toString();
		String strNewPwd2 = activity.confirmPwdEdit.getText().toString();
		// The old password is only checked for being non-empty. Its length is not checked here.
		if ("".equals(strOldPwd))
			Toast.makeText(activity, (new StringBuilder(String.valueOf(activity.getResources().getString(R.string.old)))).append(activity.getResources().getString(R.string.pwd2)).append(activity.getResources().getString(R.string.cannotnull)).toString(), Toast.LENGTH_SHORT).show();
		else if ("".equals(strNewPwd))
			Toast.makeText(activity, (new StringBuilder(String.valueOf(activity.getResources().getString(R.string.news)))).append(activity.getResources().getString(R.string.pwd2)).append(activity.getResources().getString(R.string.cannotnull)).toString(), Toast.LENGTH_SHORT).show();
		else if (strNewPwd.length() < 6 || strNewPwd.length() > 8)
			Toast.makeText(activity, activity.getResources().getString(R.string.enterRightPwd), Toast.LENGTH_SHORT).show();
		else if (!strNewPwd.equals(strNewPwd2))
			Toast.makeText(activity, activity.getResources().getString(R.string.pwdNotCommon), Toast.LENGTH_SHORT).show();
		else {
			// UpdatePwdResponseCallback dismisses this loading indicator on every outcome.
			activity.showLoading();
			activity.submitPasswordChange();
		}
	}
	final UpdatePwdActivity activity;
}
