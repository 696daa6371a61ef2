/*
 * Closes the ZoomChooseActivity on a click, without setting a result or submitting anything.
 */
package com.norrotix.finger.userinfo.detail;

import android.view.View;

class ZoomCloseListener implements View.OnClickListener {

	final ZoomChooseActivity activity;

	ZoomCloseListener(ZoomChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
