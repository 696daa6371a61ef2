/*
 * Handles a paged product response for FlexibleModel1Activity. Both outcomes end the
 * pull-to-refresh, hide the loading animation and call updateFooter. A reason-0 reply sets the
 * page count, replaces the list on the first page or appends to it otherwise, and advances
 * startIndex.
 */
package com.norrotix.finger.flexible;

import android.view.View;

import org.json.JSONObject;

import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.framework.http.HttpCallback;

class FlexibleModel1Callback implements HttpCallback {
	final FlexibleModel1Activity activity;

	FlexibleModel1Callback(FlexibleModel1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		activity.listView.onRefreshComplete();
		activity.loadingGif.setVisibility(View.GONE);
		activity.updateFooter();
	}

	@Override
	public void onSuccess(String result) {
		activity.listView.onRefreshComplete();
		activity.loadingGif.setVisibility(View.GONE);
		try {
			JSONObject obj = new JSONObject(result);
			int reason = obj.getInt("reason");
			if (reason == 0) {
			
					int total = 0;
					try {
						total = obj.getInt("total");
					} catch (Exception e) {
					}
					try {
						activity.loadedCount = obj.getInt("pagesize");
					} catch (Exception e) {
					}
					// Ceiling division: total 45 with pagesize 20 gives 45/20+1 = 3 pages. A
					// missing pagesize keeps the previous loadedCount; a zero one throws
					// ArithmeticException into the outer catch.
					if (total % activity.loadedCount != 0) {
						activity.totalCount = total / activity.loadedCount + 1;
					} else {
						activity.totalCount = total / activity.loadedCount;
					}
					if (activity.startIndex == 0) {
						activity.adapter.clear();
					}
					try {
						activity.adapter.addItems(ProductParser2
								.parseProducts(obj.getJSONArray("productinfo")));
					} catch (Exception e) {
					}
					// startIndex advances after any reason-0 reply, even when product parsing
					// failed and nothing was added.
					activity.startIndex++;
			}
		} catch (Exception e) {
		}
		activity.updateFooter();
	}
}
