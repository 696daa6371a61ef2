/*
 * Click handler that finishes the pay account screen, discarding any typed account number unsaved.
 */
package com.norrotix.finger.userinfo.detail;

import android.view.View;

class PayaccountCloseListener implements View.OnClickListener {

	final PayaccountActivity activity;

	PayaccountCloseListener(PayaccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.finish();
	}

}
