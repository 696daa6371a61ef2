/*
 * Handles the registration request's reply. Reason 0 or 4 opens account activation. Any other
 * value, or a missing or non-integer reason, shows the server's reasonstring or the trylater text.
 */
package com.norrotix.finger.userinfo;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class RegisterResponseCallback implements HttpCallback {
	RegisterResponseCallback(RegisterActivity registerActivity) {
		this.activity = registerActivity;
	}

	public void onFailure() {
		activity.dismissLoading();
		String failedHint = activity.getResources().getString(	R.string.neterror3);
		Toast.makeText(activity, failedHint, Toast.LENGTH_SHORT).show();
	}

	public void onSuccess(String response) {
		// Loading is dismissed before parsing, so every outcome hides it.
		activity.dismissLoading();
		try {
			JSONObject result = new JSONObject(response);
			int reasonCode = -1;
			try {
				String tmpReasonString = result.getString("commond");
			} catch (Exception exception) {
			}
			// j stays -1 if reason is missing or not an integer, and -1 falls through to the error
			// toast.
			int j = -1;
			try {
				result.getString("reason");
				int reason = result.getInt("reason");
				j = reason;
			} catch (Exception e) {
			}
			// Only 0 and 4 are copied into reasonCode. Any other value, for example 7, leaves it
			// at -1.
			if (j == 0)
				reasonCode = j;
			else if (j == 4)
				reasonCode = j;

			int i = reasonCode;
			if ((i == 0) || (i == 4)) {
				activity.openAccountActivation();
			} else {
				// trylater is kept unless the server supplies a reasonstring.
				String str4 = activity.getResources().getString(R.string.trylater);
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
