/*
 * When a dialog it is attached to is dismissed, registers the activity's shake detector again so
 * shakes are picked up once more.
 */
package com.norrotix.finger.shake;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {

	final ShakeMainActivity activity;

	DismissListener(ShakeMainActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		activity.shakeDetector.register();
	}

}
