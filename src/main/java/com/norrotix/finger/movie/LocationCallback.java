/*
 * Reacts to a location lookup for MovieMainActivity. On success it shows the city saved under
 * "cur_location_city" and reloads the cinemas from the start. On failure it opens the city picker
 * and stops the loading indicators.
 */
package com.norrotix.finger.movie;

import android.widget.Toast;

import com.norrotix.finger.framework.http.HttpCallback;

class LocationCallback implements HttpCallback{

	
	final MovieMainActivity activity;
	
	LocationCallback(MovieMainActivity activity){
		this.activity =activity ;
	}
	
	@Override
	public void onFailure() {
		Toast.makeText(activity, "定位失败，请手动选择所在城市", Toast.LENGTH_SHORT).show();
		activity.openCityPicker();
		activity.listView.setRefreshing(false);
		activity.setLoadingVisible(false);

	}

	@Override
	public void onSuccess(String response) {
		activity.cityName = activity.userAccount.getString("cur_location_city");
		// Drops the text from the last "市" onward, so "广州市" becomes "广州"; a name without it, or
		// one that starts with it, stays unchanged because the index must be above 0.
		if(activity.cityName.lastIndexOf("市")>0){
			activity.cityName=activity.cityName.substring(0,activity.cityName.lastIndexOf("市"));
		}
		activity.cityText.setText(""+activity.cityName);
		Toast.makeText(activity, "定位成功", Toast.LENGTH_SHORT).show();
		activity.setLoadingVisible(false);
		activity.resetListView();
		activity.requestCinemas();
	}
}
