/*
 * Finishes the owning review list activity when its back control is clicked.
 */
package com.norrotix.finger.goods;

import android.view.View;

class AppraiseListBackListener implements View.OnClickListener {

	final AppraiseListActivity activity;

	AppraiseListBackListener(AppraiseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
