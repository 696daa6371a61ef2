/*
 * Click handler that opens GoldFeeExchargeActivity and then dismisses the exchange tip dialog,
 * clearing its content so it is empty when shown again.
 */
package com.norrotix.finger.fee;

import android.content.Intent;
import android.view.View;

class GoToExchargeListener implements View.OnClickListener {

	final ExchargeDetailActivity activity;

	GoToExchargeListener(ExchargeDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent();
		intent.setClass(activity, GoldFeeExchargeActivity.class);
		activity.startActivity(intent);
		activity.exchangeTipDialog.dismiss();
		activity.exchangeTipDialog.setContent("");
	}
}
