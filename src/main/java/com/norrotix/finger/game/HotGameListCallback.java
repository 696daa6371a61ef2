/*
 * Applies the game-list reply to HotGameFragment's adapter and paging fields. Each reply first
 * stops the refresh animation and the loading dialog. On reason 0 it takes "totals" and "pagesize"
 * and recomputes pageCount, then clears the list when pageIndex is 0. It appends the parsed
 * "gamelist" to the adapter class that matches the mode and increments pageIndex. Error toasts are
 * skipped once the fragment is detached.
 */
package com.norrotix.finger.game;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.GameParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class HotGameListCallback implements HttpCallback {

	final HotGameFragment fragment;

	HotGameListCallback(HotGameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure() {
		fragment.listView.onRefreshComplete();
		fragment.hideLoading();
		// The empty view is updated before the detached check, so it runs even when the toast is
		// skipped.
		fragment.updateEmptyView();
		if (fragment.isDetached()) {
			return;
		}
		String reasonString = fragment.rootView.getContext().getResources().getString(R.string.neterror3);
		Toast.makeText(fragment.rootView.getContext(), reasonString, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String json) {
		fragment.listView.onRefreshComplete();
		fragment.hideLoading();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// There is no fallback here: a missing "reason" throws into the outer catch and shows
			// the generic message.
			int reason = jsonObject.getInt("reason");

			if (reason == 0) {
				int totals = 0;
				try {
					totals = jsonObject.getInt("totals");
				} catch (Exception e) {
				}

				try {
					fragment.pageSize = jsonObject.getInt("pagesize");
				} catch (Exception e) {
				}

				// This rounds up: totals 35 with pageSize 10 gives 4 pages, and totals 0 gives 0.
				if (totals % fragment.pageSize != 0) {
					fragment.pageCount = totals / fragment.pageSize + 1;
				} else {
					fragment.pageCount = totals / fragment.pageSize;
				}

				// 如果是刷新数据就清除现有数据
				if (fragment.pageIndex == 0) {
					if (fragment.mode == HotGameFragment.MODE_HOT) {
						((MyGameAdapter) fragment.adapter).clearItems();
					} else {
						((HotGameAdapter) fragment.adapter).clear();
					}
				}
				// 解析游戏列表
				if (fragment.mode == HotGameFragment.MODE_HOT) {
					((MyGameAdapter) fragment.adapter).addItems(GameParser.parseGameList(jsonObject
							.getJSONArray("gamelist")));
				} else {
					((HotGameAdapter)
					fragment.adapter).addItems(GameParser.parseGameList(jsonObject
							.getJSONArray("gamelist")));
				}
				// pageIndex advances even when "gamelist" is empty, so onScroll2 stops paging once
				// pageIndex reaches pageCount.
				fragment.pageIndex++;
			} else {
				// Only reason 42 in MODE_HOT empties the list before the message is shown. Other
				// codes keep the existing rows.
				if (reason == 42 && fragment.mode == HotGameFragment.MODE_HOT) {
					((MyGameAdapter) fragment.adapter).clearItems();
				}
				// Returning here also skips the updateEmptyView call at the end of the method.
				if (fragment.isDetached()) {
					return;
				}

				String reasonString = fragment.rootView.getContext().getResources().getString(
						R.string.trylater);
				try {
					reasonString = jsonObject.getString("reasonstring");
				} catch (Exception e) {
				}
				Toast.makeText(fragment.rootView.getContext(), reasonString, Toast.LENGTH_SHORT).show();

			}
		} catch (Exception e) {
			if (fragment.isDetached()) {
				return;
			}
			// Building the toast is wrapped again, so a failure while reading resources cannot
			// escape the callback.
			try {
				String reasonString = fragment.rootView.getContext().getResources().getString(
						R.string.trylater);
				Toast.makeText(fragment.rootView.getContext(), reasonString, Toast.LENGTH_SHORT).show();
			} catch (Exception e2) {
			}
		}

		fragment.updateEmptyView();
	}

}
