package com.norrotix.finger.framework.http;

/**
 * Results arrive on the UI thread from onPostExecute. onSuccess never receives null.
 */
public interface HttpCallback {

	public void onSuccess(String result);

	public void onFailure();
}
