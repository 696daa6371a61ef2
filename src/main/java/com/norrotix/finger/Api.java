package com.norrotix.finger;

/**
 * The app's versionName (see ApiActions).
 */
public class Api {
	public static String VERSION = "";
}
