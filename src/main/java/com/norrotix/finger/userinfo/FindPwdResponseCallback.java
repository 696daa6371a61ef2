/*
 * Handles the reply to a recovery-code request. Reason 0 shows the dialog, saves the phone number
 * and starts a resend countdown. Any other reply shows a toast.
 */
package com.norrotix.finger.userinfo;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class FindPwdResponseCallback implements HttpCallback {
	FindPwdResponseCallback(FindPwdActivity findPwdActivity) {
		this.activity = findPwdActivity;
	}

	public void onFailure() {
		// Progress is hidden first on every path, so the indicator never stays up.
		activity.hideProgress();
		Toast.makeText(activity, activity.getResources().getString(R.string.neterror3), Toast.LENGTH_SHORT)	.show();
	}

	public void onSuccess(String response) {
		activity.hideProgress();
		try {
			JSONObject result = new JSONObject(response);
			if (result.getInt("reason") == 0) {
				activity.alertDialog.show();
				// The number saved here is what FindPwdClickListener prefers later, even if the
				// field is edited afterwards.
				activity.phoneNumber = activity.phoneInput.getText().toString();
				activity.canResend = true;
				activity.countdownSeconds = 120;
				// Removing the click listener keeps the button from sending another request during
				// the 120-second countdown.
				activity.getPwdView.setOnClickListener(null);
				// Queues the first tick (what 0) one second from now; the activity's handler takes
				// the countdown on from there.
				activity.handler	.sendEmptyMessageDelayed(0, 1000L);
			} else {
				// The generic trylater text is used unless the server includes a reasonstring.
				String failedHint = activity.getResources().getString(	R.string.trylater);
				try {
					failedHint = result.getString("reasonstring");
				} catch (Exception localException2) {
				}
				Toast.makeText(activity, failedHint, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			String failedHint = activity.getResources().getString(R.string.trylater);
			Toast.makeText(activity, failedHint, Toast.LENGTH_SHORT).show();
		}
	}
	final FindPwdActivity activity;
}
