/*
 * Handles the hot shop and column response for ShoperActivity. On failure it hides loading and
 * shows the no-data view. On success it sets needsRefresh and shows no data when both
 * ecommercelist and columnlist are empty. It then adds the hot-shop column and builds the other
 * columns. A missing key or a parse error only sets needsRefresh.
 */
package com.norrotix.finger.search;

import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class HotShopCallback implements HttpCallback {

	final ShoperActivity activity;
	
	HotShopCallback(ShoperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		activity.showLoading(false);
		activity.showNoData();
	}

	@Override
	public void onSuccess(String content) {
		
		activity.showLoading(false);
    	try {
			JSONObject resp = new JSONObject(content);
			
			JSONArray hotShops = resp.getJSONArray("ecommercelist");
			JSONArray hotColumns = resp.getJSONArray("columnlist");
			
			if ((hotShops == null || hotShops.length() == 0) && (hotColumns == null || hotColumns.length() == 0)) {
				activity.needsRefresh = true;
				activity.showNoData();
			} else {
				activity.showLoading(false);
				activity.needsRefresh = false;
			}
			
			// This runs even when both lists are empty, so the column views are built either way.
			activity.addColumn("热卖商城", "", hotShops);
			activity.buildColumns(hotColumns);

		} catch (Exception e) {
			activity.needsRefresh = true;
		}
		
		
	}

}
