package com.norrotix.finger;

/**
 * The app's versionName (see ApiActions).
 */
public class AppInfo {
	public static String version = "";
}
