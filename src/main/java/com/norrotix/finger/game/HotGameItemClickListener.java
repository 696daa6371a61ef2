/*
 * Opens GameDetailActivity for the tapped row, passing the adapter's GameInfo at position - 1
 * under the "extra_param" key.
 */
package com.norrotix.finger.game;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norrotix.finger.common.model.GameParser;

class HotGameItemClickListener implements AdapterView.OnItemClickListener {

	final HotGameFragment fragment;

	HotGameItemClickListener(HotGameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(fragment.rootView.getContext(), GameDetailActivity.class);
		intent.putExtra("extra_param", (GameParser.GameInfo) fragment.adapter.getItem(position - 1));
		fragment.startActivity(intent);
	}
}
