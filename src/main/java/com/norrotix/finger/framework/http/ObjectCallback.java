/*
 * Callback contract that delivers an untyped result object on success, and nothing on failure.
 */
package com.norrotix.finger.framework.http;

public interface ObjectCallback {

	public void onSuccess(Object result);

	public void onFailure();
}
