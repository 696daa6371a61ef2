/*
 * Handles a page of orders for GoldRecordActivity, and every reply stops the list's refresh
 * animation and the loading indicator. On success it derives the page count from "total" and the
 * page size, clears the adapter on the first page, appends the parsed "orderinfo" and advances
 * startIndex. Non-zero reasons and parse failures change no data, and refreshEmptyState runs at
 * the end of both paths.
 */
package com.norrotix.finger.fee;

import com.norrotix.finger.common.model.OrderParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class GoldRecordCallback implements HttpCallback {
	
	final GoldRecordActivity activity;

	
	
	GoldRecordCallback(GoldRecordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onError() {
		activity.hideLoading();
		activity.refreshEmptyState();
		activity.listView.stopRefresh();
	}

	@Override
	public void onSuccess(String result) {
		JSONObject json;
		int total;
		
		activity.hideLoading();
		activity.listView.stopRefresh();
		
		try {
			json = new JSONObject(result);
			if(json.getInt("reason") == 0) {

				total = 0;
				
				try {
					total = json.getInt("total");
				} catch(Exception e) {
					// ignore
				}
				try {
					// refreshIndex holds the page size from the reply; if "pagesize" is missing,
					// the previous value stays.
					activity.refreshIndex = json.getInt("pagesize");
				} catch (Exception e) {
				}
				// Checked first because dividing by a zero refreshIndex would throw
				// ArithmeticException into the outer catch and skip the page's data.
				if(activity.refreshIndex == 0) {
					// page size unknown; keep the previous page count
				} else if(total%activity.refreshIndex!=0) {
					activity.total = total / activity.refreshIndex + 1;
				} else {
					activity.total = total / activity.refreshIndex;
				}
				
				// The first page replaces any rows from an earlier load.
				if(activity.startIndex == 0) {
					activity.adapter.clearItems();;
				}
				activity.adapter.addItems(OrderParser.parseOrders(json.getJSONArray("orderinfo")));
				activity.startIndex++;
			}
		} catch (Exception e) {
			// ignore
		}
		activity.refreshEmptyState();
	}
	
}
