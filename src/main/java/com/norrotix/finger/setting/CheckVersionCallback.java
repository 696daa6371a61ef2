/*
 * Handles the checkversion reply for SettingActivity. With reason 0 and a newer server version, it
 * stores the upgrade URL and reveals the update badge. Every other outcome, including onError,
 * changes nothing.
 */
package com.norrotix.finger.setting;

import android.view.View;

import com.norrotix.finger.framework.http.HttpCallback;
import com.norrotix.finger.framework.net.AppUtil;

import org.json.JSONObject;

class CheckVersionCallback implements HttpCallback {
    final SettingActivity activity;
    
    CheckVersionCallback(SettingActivity activity){
        this.activity = activity;
    }

	@Override
	public void onError() {
	}

	@Override
	public void onSuccess(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// A missing or non-integer "reason" keeps -1, so that reply counts as not-ok; a
			// malformed body is swallowed by the outer catch.
			int reason = -1;
			try {
				reason = json.getInt("reason");
			} catch (Exception e) {
			}
			if (reason == 0) {
				String version = json.getString("version");
				String downloadurl = json.getString("upgradeurl");
				if (AppUtil.isVersionLess(AppUtil.getVersionName(activity), version)) {
					activity.latestUpgradeUrl = downloadurl;
					activity.updateNewView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
		}
	}

}
