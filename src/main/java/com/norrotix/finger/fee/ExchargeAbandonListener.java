/*
 * Cancel handler of the adapter's exchange dialog. It shows a short toast that the exchange was
 * abandoned, then clears and closes the dialog through dismissExchangeDialog.
 */
package com.norrotix.finger.fee;

import android.view.View;
import android.widget.Toast;

class ExchargeAbandonListener implements View.OnClickListener {

	final GoldExchargeAdapter adapter;

	
	
	ExchargeAbandonListener(GoldExchargeAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View arg0) {
		Toast.makeText(adapter.activity, "你已放弃本次兑换", Toast.LENGTH_SHORT).show();
		adapter.dismissExchangeDialog();
	}

}
