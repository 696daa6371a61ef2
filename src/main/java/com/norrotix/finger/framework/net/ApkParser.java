package com.norrotix.finger.framework.net;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApkParser {

	public static class ApkInfo {
		public String versionName;
	}

	/**
	 * Reads an apk file's version; null when the file is missing or can't be parsed.
	 */
	public static ApkInfo getApkInfo(PackageManager pm, String apkPath) {
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
		if (info == null) {
			return null;
		}
		ApkInfo apkInfo = new ApkInfo();
		apkInfo.versionName = info.versionName;
		return apkInfo;
	}
}
