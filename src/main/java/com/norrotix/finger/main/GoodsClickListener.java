/*
 * Opens the goods detail screen for the product at a fixed position in MainListAdapter's items.
 * The product, its type and the source name are passed as intent extras.
 */
package com.norrotix.finger.main;

import android.content.Intent;
import android.view.View;

import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.goods.GoodsDetailActivity;

class GoodsClickListener implements View.OnClickListener {
	final MainListAdapter adapter;

	GoodsClickListener(MainListAdapter mainListAdapter, int position) {
		adapter = mainListAdapter;
		this.position = position;
	}

	private final int position;

	@Override
	public void onClick(View v) {
		// The position is fixed when the listener is made. If that slot no longer holds a Product
		// at click time, the cast throws ClassCastException.
		ProductParser2.Product product = (ProductParser2.Product) adapter.items.get(position);
		Intent intent = new Intent();
		intent.setClass(adapter.context, GoodsDetailActivity.class);
		intent.putExtra("extra_param", product);
		intent.putExtra("extra_type", product.type);
		intent.putExtra("extra_source", "MainActivity");
		adapter.context.startActivity(intent);
	}
}
