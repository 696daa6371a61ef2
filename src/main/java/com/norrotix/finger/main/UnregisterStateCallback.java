/*
 * Sets the stored experience flag from the server's state field: state unregister sets it, and any
 * other state clears it. A nonzero reason, a missing state or an unparsable reply leaves the flag
 * unchanged.
 */
package com.norrotix.finger.main;

import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class UnregisterStateCallback implements HttpCallback {
	final MainActivity activity;
	
	UnregisterStateCallback(MainActivity activity) {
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
			if (reason == 0) {
				String state = json.getString("state");
				if ("unregister".equals(state)) {
					activity.userConfig.setExperience(true);
				} else {
					activity.userConfig.setExperience(false);
				}
			}
		} catch (Exception e) {
		}
	}
}
