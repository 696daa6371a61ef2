/*
 * Opens the goods detail screen for the product at a fixed flat index, forwarding the product, its
 * type, and the adapter's current filter type and source.
 */
package com.norrotix.finger.shake;

import android.content.Intent;
import android.view.View;

import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.goods.GoodsDetailActivity;

class GoodsClickListener implements View.OnClickListener{
	private final int position;
	final ShakeGridAdapter adapter;
	
	GoodsClickListener (ShakeGridAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View view) {
		// The index is captured when the cell is bound, so items must still hold a Product at that
		// index when tapped, or the get or the cast throws.
		final ProductParser2.Product product = (ProductParser2.Product)adapter.items.get(position);
		Intent intent = new Intent();
		intent.setClass(adapter.activity, GoodsDetailActivity.class);
		intent.putExtra("extra_param", product);
		intent.putExtra("extra_type", product.type);
		intent.putExtra("extra_classifytype", adapter.filterType);
		intent.putExtra("extra_source", adapter.source);
		adapter.activity.startActivity(intent);
		
	}
}
