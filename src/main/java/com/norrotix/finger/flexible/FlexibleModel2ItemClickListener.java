/*
 * Opens the exchange detail screen for a tapped product. It copies the product's fields into a new
 * Award and passes that as the extra_param extra to ExchargeDetailActivity.
 */
package com.norrotix.finger.flexible;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norrotix.finger.common.model.AwardParser.Award;
import com.norrotix.finger.common.model.ProductParser.Product;
import com.norrotix.finger.fee.ExchargeDetailActivity;

class FlexibleModel2ItemClickListener implements
		AdapterView.OnItemClickListener {
	final FlexibleModel2Activity activity;

	FlexibleModel2ItemClickListener(FlexibleModel2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter index is the list position minus 2, so a tap at position 2 reads item 0.
		Product product = (Product) activity.adapter.getItem(position - 2);
		Award award = new Award();
		award.id = product.id;
		award.scoreRequest = product.scoreRequest;
		award.name = product.name;
		award.detail = product.content;
		award.endDate = product.endDate;
		award.real = product.real;
		award.bannerImage = product.picture;
		award.preview = product.preview;
		award.popularity = product.popularity;
		Intent intent = new Intent();
		intent.setClass(activity, ExchargeDetailActivity.class);
		intent.putExtra("extra_param", award);
		activity.startActivity(intent);
	}
}
