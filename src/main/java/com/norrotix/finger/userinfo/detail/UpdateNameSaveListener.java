/*
 * Save handler that blocks an empty nickname with the inputValue toast. Otherwise it shows the
 * loading dialog and then submits.
 */
package com.norrotix.finger.userinfo.detail;

import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;

class UpdateNameSaveListener implements View.OnClickListener {

	final UpdateNameActivity activity;

	UpdateNameSaveListener(UpdateNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// Only the exact empty string is refused; text made only of spaces passes.
		if ("".equals(activity.contentEdit.getText().toString())) {
			Toast.makeText(activity,
					"" + activity.getResources().getString(R.string.inputValue),
					Toast.LENGTH_SHORT).show();
			return;
		}

		activity.showLoading();
		activity.submitNickname();

	}

}
