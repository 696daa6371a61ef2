/*
 * Click handler that closes WebShopActivity; configureWebView attaches it to the left icon.
 */
package com.norrotix.finger.search;

import android.view.View;

class WebShopCloseListener implements View.OnClickListener {

	final WebShopActivity activity;
	
	WebShopCloseListener(WebShopActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
