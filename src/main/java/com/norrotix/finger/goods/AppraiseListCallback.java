/*
 * Handles the server reply for one page of reviews on the review list. Every outcome first stops
 * the list's refresh indicator. A network failure, an unparsable body or a nonzero reason code
 * ends in an error toast. A good reply sets the page count, fills the adapter and advances the
 * page index.
 */
package com.norrotix.finger.goods;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.CommentParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class AppraiseListCallback implements HttpCallback {

	final AppraiseListActivity activity;

	AppraiseListCallback(AppraiseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		activity.listView.stopRefresh();
		Toast.makeText(
				activity,
				activity.getResources().getString(
						com.norrotix.finger.R.string.neterror3), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String response) {
		activity.listView.stopRefresh();
		JSONObject res;
		try {
			res = new JSONObject(response);
			int result = -1;
			try {
				// A missing or non-integer reason leaves -1, so the reply takes the error branch.
				result = res.getInt("reason");
			} catch (Exception e) {
			}
			if (result != 0) {

				String error = activity.getResources().getString(
						R.string.trylater);

				try {

					error = res.getString("reasonstring");

				} catch (Exception e) {
				}
				Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e1) {
			String error = activity.getResources()
					.getString(R.string.trylater);
			Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			int total = 0;

			try {
				total = res.getInt("total");
			} catch (Exception e) {
			}

			// ten comments per page
			if (total % 10 != 0) {
				// Rounds up: 25 comments give 3 pages, 20 give 2, and 0 gives 0. A missing "total"
				// also counts as 0.
				activity.totalCount = total / 10 + 1;
			} else {
				activity.totalCount = total / 10;
			}

			JSONArray commentArray = res.getJSONArray("comment");

			// Only the first page replaces the adapter's contents, so a reload from the start
			// begins empty while later pages append.
			if (activity.startIndex == 0
					&& CommentParser.parseList(commentArray) != null) {
				activity.adapter.clearComments();
			}

			activity.adapter.addComments(CommentParser.parseList(commentArray));

			// Advanced only after the page is added, so a page that fails to parse keeps the same
			// index.
			activity.startIndex++;
		} catch (Exception e) {
			String error = activity.getResources().getString(
					R.string.trylater);
			Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
			return;
		}
	}

}
