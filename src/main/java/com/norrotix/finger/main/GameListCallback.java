/*
 * Handles one page of the game-list reply for MainActivity's pull-to-refresh list, and stops the
 * refresh indicator first on every outcome. On reason 0 it updates the page size and page count.
 * If the start page is 0 it clears the game adapter. It then appends the parsed games and advances
 * the start page. Any other reason, or a parse failure, shows a toast.
 */
package com.norrotix.finger.main;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.GameParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class GameListCallback implements HttpCallback {

	final MainActivity activity;

	GameListCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		activity.listView.onRefreshComplete();
	}

	@Override
	public void onSuccess(String content) {
		activity.listView.onRefreshComplete();

		try {
			JSONObject json = new JSONObject(content);

			if (json.getInt("reason") == 0) {
				int totals = 0;
				try {
					totals = json.getInt("totals");
				} catch (Exception e) {
				}
				try {
					activity.pageSize = json.getInt("pagesize");
				} catch (Exception e) {
				}
				// Page count is totals divided by page size, rounded up: 45 totals at 20 per page
				// gives 2 + 1 = 3. A pageSize of 0 makes the division throw, which falls to the
				// generic toast below.
				if (totals % activity.pageSize != 0) {
					activity.entertainmentTotal = totals / activity.pageSize + 1;
				} else {
					activity.entertainmentTotal = totals / activity.pageSize;
				}

				// Start 0 means a fresh load, so old rows are cleared; later pages append to them.
				if (activity.entertainmentStart == 0) {
					activity.gameAdapter.clear();
				}
				activity.gameAdapter.addItems(GameParser
						.parseGameList(json.getJSONArray("gamelist")));
				activity.entertainmentStart++;
			} else {
				String msg = activity.rootView.getContext().getResources().getString(R.string.trylater);
				try {
					msg = json.getString("reasonstring");
				} catch (Exception e) {
				}

				Toast.makeText(activity.rootView.getContext(), msg,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// No toast is shown once the fragment is detached.
			if (!activity.isDetached()) {
				String msg = activity.rootView.getContext().getResources().getString(R.string.trylater);
				Toast.makeText(activity.rootView.getContext(), msg,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
