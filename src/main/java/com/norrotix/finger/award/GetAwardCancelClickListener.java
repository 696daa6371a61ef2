/*
 * Cancel handler for the get-award screen. It returns result code 1000 with return_value false to
 * the caller and then finishes.
 */
package com.norrotix.finger.award;

import android.content.Intent;
import android.view.View;

class GetAwardCancelClickListener implements View.OnClickListener {
	final GetAwardActivity activity;

	GetAwardCancelClickListener(GetAwardActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("return_value", false);
		activity.setResult(1000, data);
		activity.finish();
	}
}
