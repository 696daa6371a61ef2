/*
 * An HTTP callback that does nothing on either failure or success, for requests whose response is
 * not used.
 */
package com.norrotix.finger.search;

import com.norrotix.finger.framework.http.HttpCallback;

class EmptyCallback implements HttpCallback {

	final ShoperActivity activity;
	
	EmptyCallback(ShoperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		
	}

	@Override
	public void onSuccess(String content) {
		
	}

}
