/*
 * Click handler that finishes the profession screen without sending a request or storing a choice.
 */
package com.norrotix.finger.userinfo.detail;

import android.view.View;

class ProfessionalCloseListener implements View.OnClickListener {

	final ProfessionalActivity activity;

	ProfessionalCloseListener(ProfessionalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
