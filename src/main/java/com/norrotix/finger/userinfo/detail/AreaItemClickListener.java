/*
 * Without EXTRA_PARAM_KEY, the screen lists provinces. With it, the extra holds the chosen
 * province and the list shows that province's cities.
 */
package com.norrotix.finger.userinfo.detail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norrotix.finger.common.RegionCatalog;

import java.util.List;

/**
 * A province with cities opens its city list; a city, or a province without cities, is sent as
 * the new address.
 */
class AreaItemClickListener implements AdapterView.OnItemClickListener {

	final ZoomChooseActivity activity;

	AreaItemClickListener(ZoomChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String item = (String) activity.adapter.getItem(position);
		if (activity.getIntent().getStringExtra(ZoomChooseActivity.EXTRA_PARAM_KEY) == null) {
			List<String> cities = RegionCatalog.getInstance().getCitiesByProvince().get(item);
			// A province with cities opens a child ZoomChooseActivity for a result, then returns.
			if (cities != null && cities.size() > 0) {
				Intent intent = new Intent(activity, ZoomChooseActivity.class);
				intent.putExtra(ZoomChooseActivity.EXTRA_PARAM_KEY, item);
				activity.startActivityForResult(intent, ZoomChooseActivity.REQUEST_CODE);
				return;
			}
			// A province with no cities is submitted with an empty city.
			activity.province = item;
			item = "";
		}
		// On the city screen the tapped item is the city, and province is not set here.
		activity.city = item;
		activity.showLoading();
		activity.submitAddress();
	}

}
