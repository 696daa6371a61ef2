package com.norrotix.finger;

/**
 * Values FingerApplication fills in at start, and the app's folders relative to external storage.
 */
public class AppConfig {
	/**
	 * The package name.
	 */
	public static String shareText;
	/**
	 * The UMENG_CHANNEL meta-data; CHANNEL holds the same value.
	 */
	public static String channel = "";
	public static String CHANNEL = "";
	/**
	 * The app's versionName (see ApiActions).
	 */
	public static String VERSION = "";
	public static String version = "";
	public static final String DOWNLOAD_DIR = "finger/download";
	public static final String CACHE_DIR = "finger/cache";
}
