/*
 * Confirm handler of the adapter's not-enough-score dialog. It closes the dialog and blanks its
 * second content line so the next showing starts empty.
 */
package com.norrotix.finger.fee;

import android.view.View;

/**
 * 积分不足点击按钮
 */
class ExchargeCancelListener implements View.OnClickListener {

	final GoldExchargeAdapter adapter;

	
	ExchargeCancelListener(GoldExchargeAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View arg0) {
		adapter.noEnoughScoreDialog.dismiss();
		adapter.noEnoughScoreDialog.setContent2("");
	}

}
