/*
 * Confirms a claimed award by handing result code 1000 with "return_value" true to the caller,
 * then dismissing the option dialog before finishing the activity.
 */
package com.norrotix.finger.award;

import android.content.Intent;
import android.view.View;

class AwardReturnListener implements View.OnClickListener {
	final GetAwardActivity activity;

	AwardReturnListener(GetAwardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("return_value", true);
		activity.setResult(1000, intent);
		activity.optionDialog.dismiss();
		activity.finish();
	}
}
