/*
 * Handles the reply to GoldGuessHistoryActivity's guess-history request and writes the outcome
 * back into that activity. It first hides loading and ends the pull-to-refresh, then records the
 * page data from "pagesize" and "total". On reason 0 it clears the adapter if the first page
 * arrived, appends the parsed "guesslist" and advances startIndex. Other reasons and parse errors
 * show a toast, and updateEmptyView runs on every path.
 */
package com.norrotix.finger.game;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.BetParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class GuessHistoryCallback implements HttpCallback {

	final GoldGuessHistoryActivity activity;

	GuessHistoryCallback(GoldGuessHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		activity.dismissLoading();
		activity.listView.onRefreshComplete();
		activity.updateEmptyView();
		Toast.makeText(
				activity,
				activity.getResources().getString(
						R.string.neterror3), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String json) {
		activity.dismissLoading();
		activity.listView.onRefreshComplete();
		try {
			JSONObject jsonObject = new JSONObject(json);

			int reason = -1;
			try {
				reason = jsonObject.getInt("reason");
			} catch (Exception e1) {
			}

			int totalInt = 0;
			try {
				totalInt = jsonObject.getInt("total");
			} catch (Exception e1) {
			}

			try {
				// Here activity.pageCount holds the server's page size, and activity.totalCount
				// below holds the number of pages.
				activity.pageCount = jsonObject
						.getInt("pagesize");
			} catch (Exception e1) {
			}

			// This is a ceiling division: a total of 23 with a page size of 10 gives 23 / 10 + 1 =
			// 3, and 20 gives 2. It runs before reason is checked.
			if (totalInt % activity.pageCount != 0) {
				activity.totalCount = totalInt
						/ activity.pageCount + 1;
			} else {
				activity.totalCount = totalInt
						/ activity.pageCount;
			}

			if (reason == 0) {
				// A startIndex of 0 marks a first page or refresh, so old items are cleared before
				// appending.
				if (activity.startIndex == 0) {
					activity.adapter
							.clear();
				}
				activity.adapter.addItems(BetParser.parseBets(jsonObject
						.getJSONArray("guesslist")));
				activity.startIndex++;

			} else {
				String reasonString = activity.getResources()
						.getString(R.string.trylater);

				try {
					reasonString = jsonObject
							.getString("reasonstring");
				} catch (Exception e) {
				}

				Toast.makeText(activity, reasonString, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			String reasonString = activity.getResources().getString(
					R.string.trylater);
			Toast.makeText(activity, reasonString, Toast.LENGTH_SHORT).show();
		}

		activity.updateEmptyView();
	}
}
