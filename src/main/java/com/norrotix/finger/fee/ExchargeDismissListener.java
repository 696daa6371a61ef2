/*
 * Cancel handler of the recharge dialog. It closes the dialog and clears its main text, which
 * AccumulatedRechargeCallback sets before each showing.
 */
package com.norrotix.finger.fee;

import android.view.View;

class ExchargeDismissListener implements View.OnClickListener {

	final GoldExchargeAdapter adapter;

	
	ExchargeDismissListener(GoldExchargeAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View arg0) {
		adapter.rechargeDialog.dismiss();
		adapter.rechargeDialog.setContent("");
	}

}
