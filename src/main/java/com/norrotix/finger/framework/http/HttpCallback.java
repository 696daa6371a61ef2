package com.norrotix.finger.framework.http;

/**
 * Results arrive on the UI thread from onPostExecute. onSuccess never receives null.
 */
public interface HttpCallback {

	public default void onSuccess(String result) {
		onResponse(result);
	}

	public default void onFailure() {
		onError();
	}

	/**
	 * onSuccess and onFailure under the names some callbacks implement.
	 */
	public default void onResponse(String result) {
	}

	public default void onError() {
	}
}
