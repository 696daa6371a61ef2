/*
 * Handles the auto-login reply by marking the stored MAC as uploaded. Failures and unparsable
 * replies change nothing.
 */
package com.norrotix.finger.main;

import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class AutoLoginCallback implements HttpCallback {
	final MainActivity activity;
	
	AutoLoginCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFailure() {
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);

			int reason = -1;
			try {
				reason = json.getInt("reason");
			} catch (Exception e) {
			}

			// && binds tighter than ||, so reason 0 alone is enough, while reason 1 also needs a
			// non-empty stored MAC.
			if (reason == 0 || reason == 1
					&& !"".equals(activity.userConfig.getMac())) {
				activity.userConfig.setMacUploaded();
			}
		} catch (Exception e) {

		}
	}
}
