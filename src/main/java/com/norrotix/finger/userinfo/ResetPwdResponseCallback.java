/*
 * Handles the phone-change reply for RegisterActivity. Reason 0 or 4 shows a hard-coded completion
 * message, stores the phone field's text as the new account and closes the screen. Any other
 * result shows the server's reasonstring or trylater.
 */
package com.norrotix.finger.userinfo;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class ResetPwdResponseCallback implements HttpCallback  {
	ResetPwdResponseCallback(RegisterActivity registerActivity) {
		this.activity = registerActivity;
	}

	public void onFailure() {
		activity.dismissLoading();
		String str3 = activity.getResources().getString(R.string.neterror3);
		Toast.makeText(activity, str3, Toast.LENGTH_SHORT).show();
	}

	public void onSuccess(String response) {
		// Loading is dismissed before parsing, so every path hides it.
		activity.dismissLoading();
		try {
			JSONObject result = new JSONObject(response);
			try {
				String tmp = result.getString("commond");
			} catch (Exception localException2) {
			}
			// Stays -1 when reason is missing or not an integer, which leads to the error toast.
			int reasonCode = -1;
			try {
				result.getString("reason");
				reasonCode = result.getInt("reason");
			} catch (Exception localException3) {
			}

			int i = reasonCode;
			if ((i == 0) || (i == 4)) {
				Toast.makeText(activity, "修改完成", Toast.LENGTH_SHORT).show();
				// The stored account becomes the field text as typed, untrimmed, even though the
				// submit check trimmed it.
				activity.userStore.setAccount(activity.phoneEdit.getText().toString());
				activity.finish();
			} else {
				// trylater is the fallback when the reply has no reasonstring.
				String str4 = activity.getResources().getString(	R.string.trylater);
				try {
					str4 = result.getString("reasonstring");
				} catch (Exception localException4) {
				}
				Toast.makeText(activity, str4, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception localException5) {
			String str5 = activity.getResources().getString(R.string.trylater);
			Toast.makeText(activity, str5, Toast.LENGTH_SHORT).show();
		}
	}

	final RegisterActivity activity;
}
