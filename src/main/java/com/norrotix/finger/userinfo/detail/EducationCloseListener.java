/*
 * Click handler that finishes the education screen without sending a request or storing any
 * choice.
 */
package com.norrotix.finger.userinfo.detail;

import android.view.View;

class EducationCloseListener implements View.OnClickListener {

	final EducationActivity activity;

	EducationCloseListener(EducationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
