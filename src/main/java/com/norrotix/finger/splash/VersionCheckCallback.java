/*
 * Stores the result of the version check. On reason 0 it compares the installed version name with
 * the server's version. If the installed one is older, it saves isnew as false together with the
 * new version, download URL and brief text; otherwise it saves isnew as true. Errors and other
 * reasons leave prefs unchanged.
 */
package com.norrotix.finger.splash;

import com.norrotix.finger.framework.http.HttpCallback;
import com.norrotix.finger.framework.net.AppUtil;

import org.json.JSONObject;

class VersionCheckCallback implements HttpCallback {

	final SplashActivity activity;

	VersionCheckCallback(SplashActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onError() {}

	@Override
	public void onSuccess(String resultStr) {
		try {
			JSONObject json = new JSONObject(resultStr);

			int reason = -1;
			try {
				reason = json.getInt("reason");
			} catch (Exception e) {}

			if(reason == 0){
				// Both fields are read before the comparison, so a reply missing either one
				// changes nothing.
				String version = json.getString("version");
            	String url = json.getString("upgradeurl");

            	//检查是否需要升级，如果需要，设置到缓存
            	if(AppUtil.isVersionLess(AppUtil.getVersionName(activity), version)){
            		activity.prefs.setBoolean("isnew", false);
        			activity.prefs.setString("versionnew", version);
        			activity.prefs.setString("downloadnew", url);
        			// If brief is missing, the exception is swallowed after isnew, versionnew and
        			// downloadnew have already been written.
        			activity.prefs.setString("version_content", json.getString("brief"));
            	}else{
            		activity.prefs.setBoolean("isnew", true);
            	}
			}
		} catch (Exception e) {}
	}
}
