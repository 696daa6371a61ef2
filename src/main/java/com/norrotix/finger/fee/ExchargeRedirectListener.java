/*
 * Confirm handler of the recharge dialog. It clears the dialog text, opens GoldFeeExchargeActivity
 * from the adapter's activity, then dismisses the dialog, so the old total is gone if the dialog
 * is shown again.
 */
package com.norrotix.finger.fee;

import android.content.Intent;
import android.view.View;

class ExchargeRedirectListener implements View.OnClickListener {

	final GoldExchargeAdapter adapter;

	
	ExchargeRedirectListener(GoldExchargeAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View arg0) {
		adapter.rechargeDialog.setContent("");
		Intent intent = new Intent();
		intent.setClass(adapter.activity, GoldFeeExchargeActivity.class);
		adapter.activity.startActivity(intent);
		adapter.rechargeDialog.dismiss();
	}

}
