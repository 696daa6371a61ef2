/*
 * Handles the password-change reply. Reason 0 sends the new password back to the caller, stores it
 * and closes the screen. Reason 3 reports a wrong original password. Anything else shows the
 * server's reasonstring or trylater.
 */
package com.norrotix.finger.userinfo;

import android.content.Intent;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class UpdatePwdResponseCallback implements HttpCallback {
	UpdatePwdResponseCallback(UpdatePwdActivity updatePwdActivity) {
		this.activity = updatePwdActivity;
	}

	public void onFailure() {
		activity.dismissLoading();
		String failedHint = activity.getResources().getString(R.string.neterror3);
		Toast.makeText(activity, failedHint, Toast.LENGTH_SHORT).show();
	}

	public void onSuccess(String response) {
		// Loading is dismissed before parsing, so every path hides it.
		activity.dismissLoading();
		try {
			JSONObject result = new JSONObject(response);
			// Stays -1 when reason is missing or not an integer, which sends the flow to the
			// generic error branch.
			int i = -1;
			try {
				i = result.getInt("reason");
			} catch (Exception localException2) {
			}
			if (i == 0) {
				Toast.makeText(activity, "新密码设置成功", Toast.LENGTH_SHORT).show();
				Intent intent1 = new Intent();
				intent1.putExtra("return_value",
						activity.newPwdEdit.getText().toString());
				// setResult must come before finish, or the caller would not get result code 1009
				// and the return_value extra.
				activity.setResult(1009, intent1);
				// The stored password is updated only after the server accepts the change.
				activity.userStore.setPassword(activity.newPwdEdit.getText().toString());
				activity.finish();
			} else if (i == 3) {
				// The message is built from three resources joined with no separators: origin,
				// pwd2, then error.
				Toast.makeText(activity, "" + (new StringBuilder(String.valueOf(activity.getResources().getString(R.string.origin)))).append(activity.getResources().getString(R.string.pwd2)).append(activity.getResources().getString(R.string.error)).toString(), Toast.LENGTH_SHORT).show();
			} else {
				// The server's reasonstring replaces trylater when it is present.
				String str3 = activity.getResources().getString(R.string.trylater);
				try {
					str3 = result.getString("reasonstring");
				} catch (Exception localException3) {
				}
				Toast.makeText(activity, str3, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception localException4) {
			String str4 = activity.getResources().getString(R.string.trylater);
			Toast.makeText(activity, str4, Toast.LENGTH_SHORT).show();
		}
	}
	final UpdatePwdActivity activity;
}
