// Stand-in for the Umeng social SDK, written for this project: remembers on the device which platforms went through doOauthVerify; no token is fetched.
package com.umeng.socialize.db;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {

	private static final String PREFS = "umeng_socialize_oauth";

	private OauthHelper() {
	}

	public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(platform.name(), false);
	}

	public static void setAuthenticated(Context context, SHARE_MEDIA platform) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(platform.name(), true).apply();
	}
}
