/*
 * Opens GoodsDetailActivity for a tapped gift, passing the gift's id and a fixed source tag as
 * extras.
 */
package com.norrotix.finger.flexible;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norrotix.finger.common.model.GiftParser.Gift;
import com.norrotix.finger.goods.GoodsDetailActivity;

class RecommendItemClickListener implements AdapterView.OnItemClickListener {
	final RecommenFlexibleFragment fragment;

	RecommendItemClickListener(RecommenFlexibleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter index is the list position minus 1, so a tap at position 1 reads item 0.
		Gift gift = (Gift) fragment.adapter.getItem(position - 1);
		Intent intent = new Intent();
		intent.setClass(fragment.rootView.getContext(),
				GoodsDetailActivity.class);
		intent.putExtra("extra_id", gift.id);
		// The source tag is the literal string RecommenListFragment, not this fragment's class
		// name.
		intent.putExtra("extra_source", "RecommenListFragment");
		fragment.startActivity(intent);
	}
}
