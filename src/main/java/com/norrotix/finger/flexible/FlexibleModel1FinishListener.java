/*
 * Click listener that closes FlexibleModel1Activity by calling finish, whichever view was clicked.
 */
package com.norrotix.finger.flexible;

import android.view.View;
import android.view.View.OnClickListener;

class FlexibleModel1FinishListener implements OnClickListener {
	final FlexibleModel1Activity activity;

	FlexibleModel1FinishListener(FlexibleModel1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
