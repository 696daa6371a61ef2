/*
 * Handles the reply to the sex save. On reason 0 it returns isMale as a boolean extra with result
 * code 1002, stores male or female as text under sex, and closes. Reason 13 shows noLogin. Other
 * reasons, including 5, show reasonstring or trylater.
 */
package com.norrotix.finger.userinfo.detail;

import android.content.Intent;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class ModifySexNetCallback implements HttpCallback {
	final ModifySexActivity activity;

	ModifySexNetCallback(ModifySexActivity activity) {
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
				// The extra is a boolean while the store keeps a string, so callers read the two
				// differently.
				data.putExtra("return_value", activity.isMale);
				activity.setResult(1002, data);
				activity.userInfoStore.setString("sex", activity.isMale ? "male"
						: "female");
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
			String errorString = activity.getResources().getString(R.string.trylater);
			Toast.makeText(activity, errorString, Toast.LENGTH_SHORT).show();
		}
	}

}
