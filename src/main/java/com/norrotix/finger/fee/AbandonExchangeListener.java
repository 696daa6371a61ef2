/*
 * Click handler on the detail screen that shows a short fixed toast and then calls
 * resetExchangeDialog, abandoning the pending exchange.
 */
package com.norrotix.finger.fee;

import android.view.View;
import android.widget.Toast;

class AbandonExchangeListener implements View.OnClickListener {

	final ExchargeDetailActivity activity;

	AbandonExchangeListener(ExchargeDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		
		Toast.makeText(activity, "\u4F60\u5DF2\u653E\u5F03\u672C\u6B21\u5151\u6362", Toast.LENGTH_SHORT).show();
		activity.resetExchangeDialog();
	}
}
