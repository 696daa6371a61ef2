/*
 * Opens the review-writing screen for a row: on click it copies the item's product id and name
 * into a new ProductParser2.Product and passes it as the "extra_param" extra to
 * WriteAppraiseActivity, started from the adapter's context.
 */
package com.norrotix.finger.personcenter;

import android.content.Intent;
import android.view.View;

import com.norrotix.finger.common.model.AwardParser2.Award;
import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.goods.WriteAppraiseActivity;

class AppraiseClickListener implements View.OnClickListener {
	private final Award item;
	final CenterListAdapter adapter;

	AppraiseClickListener(CenterListAdapter adapter, Award item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		ProductParser2.Product product = new ProductParser2.Product();
		product.id = item.productId;
		product.name = item.name;
		Intent intent = new Intent();
		intent.setClass(adapter.context, WriteAppraiseActivity.class);
		intent.putExtra("extra_param", product);
		adapter.context.startActivity(intent);
	}
}
