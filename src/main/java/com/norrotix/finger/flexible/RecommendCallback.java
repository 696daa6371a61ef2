/*
 * Handles a page of recommended gifts for RecommenFlexibleFragment. Every outcome first ends the
 * pull-to-refresh and hides loading, and last calls updateEmptyState. A reason-0 reply sets the
 * page count, clears the adapter on the first page, appends gifts from topicinfo.productlist,
 * advances startIndex and restarts the periodic redraw. A non-zero reason or an unparseable body
 * shows a toast instead.
 */
package com.norrotix.finger.flexible;

import java.util.ArrayList;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.GiftParser;
import com.norrotix.finger.common.model.GiftParser.Gift;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class RecommendCallback implements HttpCallback {
	final RecommenFlexibleFragment fragment;

	RecommendCallback(RecommenFlexibleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure() {
		fragment.listView.onRefreshComplete();
		fragment.hideLoading();
		Toast.makeText(
				fragment.rootView.getContext(),
				fragment.getResources().getString(R.string.neterror2),
				Toast.LENGTH_SHORT).show();
		fragment.updateEmptyState();
	}

	@Override
	public void onSuccess(String result) {
		fragment.listView.onRefreshComplete();
		fragment.hideLoading();
		try {
			JSONObject obj = new JSONObject(result);
			int reason;
			try {
				reason = obj.getInt("reason");
			} catch (Exception e) {
				reason = -1;
			}
			if (reason == 0) {
				int total = 0;
				try {
					total = obj.getInt("total");
				} catch (Exception e) {
				}
				try {
					fragment.pageSize = obj.getInt("pagesize");
				} catch (Exception e) {
				}
				// Ceiling division: total 25 with pagesize 10 gives 25/10+1 = 3 pages.
				if (total % fragment.pageSize != 0) {
					fragment.totalCount = total / fragment.pageSize + 1;
				} else {
					fragment.totalCount = total / fragment.pageSize;
				}
				if (fragment.startIndex == 0) {
					fragment.adapter.clearItems();
				}
				// A missing topicinfo or productlist throws after any first-page clear, so the
				// list can end up empty and the trylater toast appears.
				JSONObject topic = obj.getJSONObject("topicinfo");
				ArrayList<Gift> list = GiftParser.parseGifts(topic
						.getJSONArray("productlist"));
				fragment.adapter.addItems(list);
				fragment.startIndex += 1;
				// Each successful page (re)schedules the one periodic adapter redraw.
				fragment.handler.removeCallbacks(fragment.refreshTask);
				fragment.handler.postDelayed(fragment.refreshTask,
						fragment.refreshInterval);
			} else {
				// The server's reasonstring replaces the generic trylater text when it is present.
				String errorstr;
				errorstr = fragment.getResources().getString(R.string.trylater);
				try {
					errorstr = obj.getString("reasonstring");
				} catch (Exception e) {
				}
				Toast.makeText(fragment.rootView.getContext(), errorstr,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			String errorstr = fragment.getResources().getString(
					R.string.trylater);
			Toast.makeText(fragment.rootView.getContext(), errorstr,
					Toast.LENGTH_SHORT).show();
		}
		fragment.updateEmptyState();
	}
}
