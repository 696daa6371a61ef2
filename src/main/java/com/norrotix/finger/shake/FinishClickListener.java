/*
 * Click handler that closes the shake screen by finishing its activity on any click.
 */
package com.norrotix.finger.shake;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

	final ShakeMainActivity activity;

	FinishClickListener(ShakeMainActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
