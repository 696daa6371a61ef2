/*
 * Handles the recovery screen's buttons: back closes it, get-code checks the phone field and
 * starts the code request, and submit checks the entered code and phone before opening
 * VelidatePwdActivity. A number saved by a successful code request takes priority over the phone
 * field's current text.
 */
package com.norrotix.finger.userinfo;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;

class FindPwdClickListener implements android.view.View.OnClickListener {

	FindPwdClickListener(FindPwdActivity findPwdActivity) {
		this.activity = findPwdActivity;
	}

	public void onClick(View view) {

		if (view.getId() == R.id.iv_left) {
			activity.finish();
		} else if (view.getId() == R.id.tv_submit) {
			// The code is checked after trimming, but the untrimmed text is what gets sent as an
			// extra below.
			if (activity.contentInput.getText().toString().trim().length() == 0)
				Toast.makeText(activity, "验证码不能为空!", Toast.LENGTH_SHORT).show();
			else {
				// Keeps the number stored by an earlier successful code request if it has 11
				// characters; otherwise it falls back to the current phone field.
				if (activity.phoneNumber == null	|| activity.phoneNumber.length() != 11)
					activity.phoneNumber = activity.phoneInput.getText()
							.toString();
				// Checked again because the field's text may itself be empty or the wrong length.
				if (activity.phoneNumber == null	|| activity.phoneNumber.length() != 11) {
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.enterRightPhone),
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(activity, VelidatePwdActivity.class);
					intent.putExtra("extra_account", activity.phoneNumber);
					intent.putExtra("extra_authcode",
							activity.contentInput.getText().toString());
					activity.startActivityForResult(intent, 1000);
				}
			}
		} else if (view.getId() == R.id.tv_getpwd) {
			if (activity.phoneInput.getText().toString().trim().length() != 11)
				Toast.makeText(
						activity,
						""
								+ activity.getResources().getString(
										R.string.enterElevenPhone),
						Toast.LENGTH_SHORT).show();
			else {
				// The progress indicator shown here is hidden by FindPwdResponseCallback on both
				// success and failure.
				activity.showProgress();
				activity.requestPassword();
			}
		}
	}

	final FindPwdActivity activity;
}
