/*
 * Handles the reply to an activity list request for FlexibleActivity. It hides the loading view
 * and parses the JSON, then either appends the awards to the activity's adapter and advances its
 * page index, or shows a toast. Both success and failure end by setting the empty state from the
 * adapter's count, so the empty view shows only while no row is loaded.
 */
package com.norrotix.finger.flexible;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.common.model.AwardParser.Award;
import com.norrotix.finger.framework.http.HttpCallback;

import java.util.ArrayList;

import org.json.JSONObject;

class ActivityListCallback implements HttpCallback {
	final FlexibleActivity activity;

	ActivityListCallback(FlexibleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		activity.hideLoading();
		if (activity.adapter.getCount() <= 0) {
			activity.setEmptyState(true);
		} else {
			activity.setEmptyState(false);
		}
	
	}

	@Override
	public void onSuccess(String content) {
		activity.hideLoading();
		try {
			JSONObject jobj = new JSONObject(content);
			// A missing reason stays -1, which takes the error branch.
			int reason = -1;
			try {
				reason = jobj.getInt("reason");
			} catch (Exception e) {
			}

			// A missing total stays 0, which gives 0 pages.
			int total = 0;
			try {
				total = jobj.getInt("total") ;
			} catch (Exception e) {
			}
			// Pages of 10, rounded up: a total of 25 gives 3 and a total of 9 gives 1.
			activity.totalCount = (total + 9) / 10;
			
			if (reason == 0) {
				ArrayList<Award> items = AwardParser.parseList(jobj
						.getJSONArray("activity"));
				activity.adapter.addItems(items);
				// Advances only when reason is 0; an error reply leaves startIndex unchanged.
				activity.startIndex++;
			} else {
				String reasonstring = activity.getResources().getString(
						R.string.trylater);

				try {
					// Uses the server's reasonstring when present and falls back to the trylater
					// text when it is missing.
					reasonstring = jobj.getString("reasonstring");
				} catch (Exception e) {
				}
				Toast.makeText(activity, reasonstring, Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			// Reached when the content is not JSON or the activity array cannot be read or parsed.
			String reasonstring = activity.getResources().getString(
					R.string.trylater);

			Toast.makeText(activity, reasonstring, Toast.LENGTH_SHORT).show();
		}
		if (activity.adapter.getCount() <= 0) {
			activity.setEmptyState(true);
		} else {
			activity.setEmptyState(false);
		}
	}

}
