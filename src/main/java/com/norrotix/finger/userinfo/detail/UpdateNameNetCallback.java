/*
 * Handles the reply to the nickname save. After the loading dialog is hidden, reason 0 returns the
 * edit box text with result code 1001, stores it under nick, shows savesuccess and closes. Reason
 * 13 shows noLogin. Other reasons show reasonstring or trylater.
 */
package com.norrotix.finger.userinfo.detail;

import android.content.Intent;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class UpdateNameNetCallback implements HttpCallback {
	final UpdateNameActivity activity;

	UpdateNameNetCallback(UpdateNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		activity.hideLoading();
		Toast.makeText(activity, activity.getResources().getString(R.string.neterror3),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String result) {
		activity.hideLoading();
		try {
			JSONObject json = new JSONObject(result);
			// The -1 default routes a reply without an integer reason to the generic error branch.
			int reason = -1;
			try {
				reason = json.getInt("reason");
			} catch (Exception e) {

			}
			if (reason == 0) {
				Intent data = new Intent();
				data.putExtra("return_value", activity.contentEdit.getText().toString());
				// setResult comes before finish, so the caller receives the new name.
				activity.setResult(1001, data);
				activity.userStore.setString("nick",
						activity.contentEdit.getText().toString());
				Toast.makeText(activity, activity.getResources().getString(R.string.savesuccess),
						Toast.LENGTH_SHORT).show();
				activity.finish();
			} else if (reason == 13) {
				Toast.makeText(activity, activity.getResources().getString(R.string.noLogin),
						Toast.LENGTH_SHORT).show();
			} else {
				String errorString = activity.getResources().getString(R.string.trylater);
				try {
					errorString = json.getString("reasonstring");
				} catch (Exception e) {

				}
				Toast.makeText(activity, errorString, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Reached when the reply is not valid JSON or a later step throws; the user sees
			// trylater.
			String errorString = activity.getResources().getString(R.string.trylater);
			Toast.makeText(activity, errorString, Toast.LENGTH_SHORT).show();
		}
	}

}
