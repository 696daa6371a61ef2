/*
 * Closes the owning FilmsMainActivity by calling finish when the attached view is clicked.
 */
package com.norrotix.finger.movie;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {

	final FilmsMainActivity activity;

	FinishOnClickListener(FilmsMainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
