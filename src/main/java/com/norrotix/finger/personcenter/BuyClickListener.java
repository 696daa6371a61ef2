/*
 * Buy button for a collected non-game row: shows the loading dialog, then requests the purchase
 * page through buyProduct, whose callback hides it.
 */
package com.norrotix.finger.personcenter;

import android.view.View;

import com.norrotix.finger.common.model.AwardParser2.Award;

class BuyClickListener implements View.OnClickListener {
	private final Award item;
	final CenterListAdapter adapter;

	BuyClickListener(CenterListAdapter adapter, Award item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		adapter.showLoading();
		adapter.buyProduct(item.productId);
	}
}
