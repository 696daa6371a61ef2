package com.norrotix.finger;

/**
 * The app's versionName, sent as "version" in requests. FingerApplication sets emptyValue and copies it to
 * every other name the requests read.
 */
public class ApiActions {
	public static String emptyValue = "";
	public static String VERSION = "";
	public static String version = "";
	public static String value = "";
	public static String apiVersion = "";
}
