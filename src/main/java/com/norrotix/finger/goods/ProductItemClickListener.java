/*
 * Opens GoodsDetailActivity for the grid item at a fixed position. The extras are the product, its
 * type, the adapter's promotionType and its sortType.
 */
package com.norrotix.finger.goods;

import android.content.Intent;
import android.view.View;

import com.norrotix.finger.common.model.ProductParser2.Product;

class ProductItemClickListener implements View.OnClickListener {

	final GoodsGridAdapter adapter;

	private final int position;

	ProductItemClickListener(GoodsGridAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The item is read at click time, so the stored position must still be valid in
		// adapter.items, and the cast requires a Product there.
		Product product = (Product) adapter.items.get(position);
		Intent intent = new Intent();
		intent.setClass(adapter.activity, GoodsDetailActivity.class);
		intent.putExtra("extra_param", product);
		intent.putExtra("extra_type", product.type);
		intent.putExtra("extra_classifytype", adapter.promotionType);
		intent.putExtra("extra_source", adapter.sortType);
		adapter.activity.startActivity(intent);
	}

}
