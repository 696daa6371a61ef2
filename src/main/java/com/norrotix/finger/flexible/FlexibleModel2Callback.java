/*
 * Handles a paged product response for FlexibleModel2Activity, also calling hideLoading. Every
 * outcome ends the refresh and updates the footer. A reason-0 reply sets the page count, resets
 * the gifts on the first page, appends the parsed list and advances startIndex.
 */
package com.norrotix.finger.flexible;

import java.util.ArrayList;

import android.view.View;

import org.json.JSONObject;

import com.norrotix.finger.common.model.ProductParser;
import com.norrotix.finger.common.model.ProductParser.Product;
import com.norrotix.finger.framework.http.HttpCallback;

class FlexibleModel2Callback implements HttpCallback {
	final FlexibleModel2Activity activity;

	FlexibleModel2Callback(FlexibleModel2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		activity.listView.onRefreshComplete();
		activity.hideLoading();
		activity.loadingGif.setVisibility(View.GONE);
		activity.updateFooter();
	}

	@Override
	public void onSuccess(String result) {
		activity.listView.onRefreshComplete();
		activity.hideLoading();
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
				// Rounds up: total 40 with pagesize 20 gives exactly 2 pages, while total 41 gives
				// 3.
				if (total % activity.loadedCount != 0) {
					activity.totalCount = total / activity.loadedCount + 1;
				} else {
					activity.totalCount = total / activity.loadedCount;
				}
				// Parsed before the clear, so a missing productinfo array throws into the outer
				// catch and leaves both the list and startIndex untouched.
				ArrayList<Product> list = ProductParser
						.parseList(obj.getJSONArray("productinfo"));
				if (activity.startIndex == 0) {
					activity.adapter.clearGifts();
				}
				activity.adapter.addGifts(list);
				activity.startIndex++;
			}
		} catch (Exception e) {
		}
		activity.updateFooter();
	}
}
