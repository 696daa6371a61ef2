/*
 * Handles a page of score records for GoldGetListActivity. On success it computes the page count,
 * clears the adapter on the first page, appends the parsed "scoredetaillist" and advances
 * startIndex. Errors hide the loading indicator and show a toast. Every path ends by setting the
 * activity's empty state from whether the adapter has rows.
 */
package com.norrotix.finger.fee;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.ScoreRecordParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class GoldListCallback implements HttpCallback {
	
	final GoldGetListActivity activity;

	
	GoldListCallback(GoldGetListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError() {
		activity.hideLoading();
		Toast.makeText(activity, activity.getResources().getString(R.string.neterror), Toast.LENGTH_SHORT).show();
		if (activity.adapter.getCount() == 0) {
			activity.setEmptyState(true);
		} else {
			activity.setEmptyState(false);
		}
	}

	@Override
	public void onSuccess(String result) {
		JSONObject json;
		int total;
		
		activity.hideLoading();
		
		try {
			json = new JSONObject(result);
			// A missing "reason" throws, and the outer catch shows the generic message.
			if(json.getInt("reason") == 0) {
				total = 0;
				try {
					total = json.getInt("total");
				} catch(Exception e) {
					// ignore
				}
				// Page count assumes 10 records per page and rounds up: a total of 25 gives 3, 20
				// gives 2, and a missing total gives 0.
				if(total%10!=0) {
					activity.total = total / 10 + 1;
				} else {
					activity.total = total / 10;
				}
				
				// startIndex 0 means the first page, so earlier rows are replaced rather than
				// appended.
				if(activity.startIndex == 0) {
					activity.adapter.clearItems();;
				}
				activity.adapter.addItems(ScoreRecordParser.parseScoreRecords(json.getJSONArray("scoredetaillist")));
				// Advanced only after a successful parse; a failed reply leaves startIndex
				// unchanged.
				activity.startIndex++;
			} else {
				String errorMsg = activity.getResources().getString(R.string.trylater);
				try {
					errorMsg = json.getString("reasonstring");
				} catch(Exception e) {
					// ignore
				}
				Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			String errorMsg = activity.getResources().getString(R.string.trylater);
			Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
		}
		// Runs after both branches so the empty view matches the list even when the reply failed.
		if (activity.adapter.getCount() == 0) {
			activity.setEmptyState(true);
		} else {
			activity.setEmptyState(false);
		}
	}
	
}
