/*
 * Click listener that closes RecommendActivity by calling finish, whichever view was clicked.
 */
package com.norrotix.finger.flexible;

import android.view.View;
import android.view.View.OnClickListener;

class RecommendBackClickListener implements OnClickListener {
	final RecommendActivity activity;

	RecommendBackClickListener(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
