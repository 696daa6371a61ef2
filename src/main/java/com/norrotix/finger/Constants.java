package com.norrotix.finger;

/**
 * The app's versionName (see ApiActions).
 */
public class Constants {
	public static String VERSION = "";
}
