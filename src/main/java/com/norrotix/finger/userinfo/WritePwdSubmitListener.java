/*
 * Lets WritePwdActivity log in only when the password is 6 to 8 characters long.
 */
package com.norrotix.finger.userinfo;

import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;

/**
 *         提交密码
 */
class WritePwdSubmitListener implements View.OnClickListener {

	final WritePwdActivity activity;

	WritePwdSubmitListener(WritePwdActivity writepwdactivity) {
		activity = writepwdactivity;
	}

    @Override
	public void onClick(View view) {		
		String inputPassword = activity.pwdEdit.getText().toString();
		// Both bounds are inclusive: "123456" and "12345678" pass, while "12345" or a 9-character
		// entry shows the enterRightPwd toast and login is not called.
		if (inputPassword.length() >= 6 && inputPassword.length() <= 8) {
			activity.showLoading();
			activity.login();
		}else{
			Toast.makeText(activity, activity.getResources().getString(R.string.enterRightPwd), Toast.LENGTH_SHORT).show();	
		}
	}
}
