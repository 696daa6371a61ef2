/*
 * Handles one page of home products, and either outcome ends the list's pull-refresh. On reason 0
 * it updates the page size and page count, then adds the parsed products to the adapter.
 * productStart counts pages loaded, and each success adds one to it.
 */
package com.norrotix.finger.main;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class HomeProductListCallback implements HttpCallback {

	final MainActivity activity;

	HomeProductListCallback(MainActivity activity) {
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

				// A missing total stays 0, which gives 0 pages. A missing pagesize keeps the
				// previous goodsPageSize.
				int total = 0;

				try {
					total = json.getInt("total");
				} catch (Exception e) {
				}
				try {
					activity.goodsPageSize = json.getInt("pagesize");
				} catch (Exception e) {
				}
				// Rounds up: a total of 25 with a page size of 10 gives 3 pages, and 30 also gives
				// 3. A page size of 0 throws here, and the exception reaches the toast below.
				if (total % activity.goodsPageSize != 0) {
					activity.productTotal = total / activity.goodsPageSize + 1;
				} else {
					activity.productTotal = total / activity.goodsPageSize;
				}

				// The first page replaces the list instead of appending to it.
				if (activity.productStart == 0) {
					activity.shakeAdapter.clear();
				}
				activity.shakeAdapter
						.addItems(ProductParser2
								.parseProducts(json.getJSONArray("productinfo")));

				if (activity.productStart == 0) {
					// After the first page, the list is scrolled to row 2 at tabLineOffset.
					activity.listView.setSelectionFromTop(2, activity.tabLineOffset);
				}
				activity.productStart++;
			}
		} catch (Exception e) {
			// Any parse failure lands here. The toast shows only while the fragment is attached.
			if (!activity.isDetached()) {
				String msg = activity.rootView.getContext().getResources().getString(R.string.trylater);
				Toast.makeText(activity.rootView.getContext(), msg,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
