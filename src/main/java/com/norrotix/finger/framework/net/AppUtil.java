/*
 * Static helpers that read the app's version name and a channel meta-data entry from the package
 * manager, compare dotted version strings, and convert between dp and px with the display density.
 * Version comparison runs in two steps: parseVersion turns each string into a three-int array,
 * then the int-array overload compares those arrays field by field.
 */
package com.norrotix.finger.framework.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtil {

	/**
	 * 获取版本号
	 */
	public static String getVersionName(Context context) {
		// Stays empty if the package lookup throws, because the catch below swallows every
		// exception.
		String versionName = "";
		try
		{
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// getPackageName()是你当前类的包名，0代表不获取额外信息
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packInfo.versionName;
		}
		catch (Exception e){}

		return versionName;
	}

	/**
	 * 获取App Channel
	 */
	public static String getChannel(Context context) {
		String channel = "";
		try
		{
			// 获取packagemanager的实例
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                // If the app has no meta-data, metaData is null and the outer catch swallows the
                // resulting exception, so the result is empty. A missing entry ends the same way,
                // when toString is called on null.
                Object channelObj = appInfo.metaData.get("UMENG_CHANNEL");
                channel = channelObj.toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

		}
		catch (Exception e){}

		return channel;
	}

	/**
	 * 	判断当前版本是否小于对比版本 eg: 返回true -> 当前1.5.2 对比 1.5.3
	 *		  返回false-> 当前2.2.1对比 1.5.3
	 */
	public static boolean isVersionLess(String curVersion, String compVersion) {
		return isVersionLess(parseVersion(curVersion), parseVersion(compVersion));
	}

	/**
	 * 当前版本是否小于对比版本
	 */
	public static boolean isVersionLess(int[] curVersion, int[] compVersion) {
		// Compares major, minor and patch from left to right and stops at the first field that
		// differs. Equal versions or a null argument give false.
		boolean res = false;
		if (curVersion == null || compVersion == null) {
			return res;
		}
		for(int i=0; i<curVersion.length; i++) {
			if (curVersion[i] < compVersion[i]) {
				res = true;
				break;
			} else if (curVersion[i] > compVersion[i]) {
				break;
			}
		}
		return res;
	}

	/**
	 * 	转换成int数组版本
	 */
	public static int[] parseVersion(String version) {
		// Fields that are not parsed stay 0. For "1.5" the missing third part throws an index
		// error, which is swallowed, giving {1,5,0}. "1.5.2-beta" fails on its third part and also
		// gives {1,5,0}.
		int[] versions = new int[3];
		String[] sVersions = version.split("\\.");
		System.out.println("version:"+version+",size:"+sVersions.length);
		try {
			versions[0] = Integer.parseInt(sVersions[0]);
			versions[1] = Integer.parseInt(sVersions[1]);
			versions[2] = Integer.parseInt(sVersions[2]);
		} catch (Exception e) {
		}
		return versions;
	}

	/**
	 * dp转化成px
	 */
	public static int dp2px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus
		// 0.5 gives 5.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * px转化成dp
	 */
	public static final int px2dp(Context context, float px) {
		float densityDpi = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 5px at density 1.5 is 3.33, plus 0.5 truncates to 3.
		int dpi = (int) (px / densityDpi + 0.5f);
		return dpi;
	}
}
