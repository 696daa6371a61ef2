/*
 * Handles the reply to the award-record request that IntegralFragment sends, and writes results
 * back into that activity's list, paging fields and empty view. On success it turns "total" into a
 * page count at 10 records per page and clears the adapter when the first page arrives. It then
 * appends the parsed "awardlist" and advances pageIndex, which the next request sends as its start
 * index. Network failures, non-zero reasons and unparsable JSON each show a toast, and the empty
 * layout is then toggled by whether the adapter holds any rows.
 */
package com.norrotix.finger.game;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.GiftRecordParser;
import com.norrotix.finger.framework.http.HttpCallback;

import java.util.ArrayList;

import org.json.JSONObject;

class AwardListCallback implements HttpCallback {

	final IntegralFragment activity;

	AwardListCallback(IntegralFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		activity.listView.onRefreshComplete();

		Toast.makeText(activity, activity.getResources().getString(R.string.neterror3), Toast.LENGTH_SHORT).show();

		if (activity.adapter.getCount() <= 0) {
			activity.showEmptyView(true);
		} else {
			activity.showEmptyView(false);
		}

		activity.listView.onRefreshComplete();
	}

	@Override
	public void onSuccess(String json) {
		activity.listView.onRefreshComplete();

		activity.listView.onRefreshComplete();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Starting at -1 means a missing or non-numeric "reason" takes the error branch, not
			// the success branch.
			int reason = -1;
			try {
				reason = jsonObject.getInt("reason");
			} catch (Exception e1) {
			}
			if (reason == 0) {//获取中奖列表成功
				int totalInt = 0;
				try {
					totalInt = jsonObject.getInt("total");
				} catch (Exception e1) {
				}

				// This rounds up to whole pages: a total of 25 gives 25 / 10 + 1 = 3 pages, 20
				// gives 2, and 0 gives 0.
				if (totalInt % 10 != 0) {
					activity.pageCount = totalInt / 10 + 1;
				} else {
					activity.pageCount = totalInt / 10;
				}
				// A pageIndex of 0 means this reply answers a refresh, so the old rows are dropped
				// before the new ones are added.
				if (activity.pageIndex == 0) {
					activity.adapter.clearRecords();
				}
				if (totalInt != 0) {// 总数为0时不处理
					ArrayList<GiftRecordParser.GiftRecord> msgList = GiftRecordParser.parseGiftRecords(jsonObject
							.getJSONArray("awardlist"));
					activity.adapter.addRecords(msgList);
					// pageIndex moves only when records were appended, so a total of 0 leaves it
					// where it was.
					activity.pageIndex++;
				}
			} else {//获取中奖列表失败
				String reasonString = activity.getResources().getString(R.string.trylater);
				try {
					reasonString = jsonObject.getString("reasonstring");
				} catch (Exception e) {
				}

				Toast.makeText(activity, reasonString, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			String reasonString = activity.getResources().getString(R.string.trylater);
			Toast.makeText(activity, reasonString, Toast.LENGTH_SHORT).show();
		}

		// This runs after every success-side path, so the empty layout reflects the adapter after
		// this reply was applied.
		if (activity.adapter.getCount() <= 0) {
			activity.showEmptyView(true);
		} else {
			activity.showEmptyView(false);
		}
	}
}
