/*
 * Handles the address submission of ZoomChooseActivity, and both outcomes hide the loading view
 * first. Reason 0 returns the province and city, stores the address and closes the screen. Reason
 * 13 shows the not-logged-in toast. Any other reason shows "reasonstring", or the try-later text
 * when that is missing.
 */
package com.norrotix.finger.userinfo.detail;

import android.content.Intent;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class ZoomNetCallback implements HttpCallback {
	final ZoomChooseActivity activity;

	ZoomNetCallback(ZoomChooseActivity activity) {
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
			// A missing reason stays -1 and takes the generic error branch.
			int reason = -1;
			try {
				reason = json.getInt("reason");
			} catch (Exception e) {

			}
			if (reason == 0) {
				Intent data = new Intent();
				data.putExtra(ZoomChooseActivity.RETURN_PROVINCE_KEY, activity.province);
				data.putExtra(ZoomChooseActivity.RETURN_CITY_KEY, activity.city);
				// The result is set before finish so that the caller receives it.
				activity.setResult(1008, data);
				// Stored as the province, one space, then the city. A province with no cities
				// leaves a trailing space.
				activity.userStore.setString("address", activity.province + " " + activity.city);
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
			// Reached when the response isn't valid JSON.
			Toast.makeText(activity, activity.getResources().getString(R.string.trylater),
					Toast.LENGTH_SHORT).show();
		}
	}

}
