/*
 * Handles one page of product search results for SearchListActivity. On success it updates the
 * page count, clears the goods on the first page, appends the parsed products and advances
 * pageIndex. On failure it shows a connection toast and falls back to the history suggestions when
 * there are some and no goods. Both paths end the list's loading state and update the empty state.
 */
package com.norrotix.finger.search;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class ProductSearchCallback implements HttpCallback {

	final SearchListActivity activity;
	
	ProductSearchCallback(SearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		
		activity.listView.onLoadComplete();
		Toast.makeText(activity, "服务器连接失败", Toast.LENGTH_SHORT).show();
		activity.updateEmptyState();
		if (activity.historyAdapter.getCount() != 0 
				&& activity.goodsAdapter.getCount() == 0
				) {
			activity.listView.setAdapterWithLastUpdate(activity.historyAdapter);
			activity.showingSuggestions = true;
		}
		
	}

	@Override
	public void onSuccess(String content) {
		activity.listView.onLoadComplete();
    	try {
    		
			JSONObject resp = new JSONObject(content);
			
			// total and pagesize are optional: a missing or non-integer value keeps total at 0 or
			// keeps the activity's current page size.
			int total = 0;
			try {
				total = resp.getInt("total");
			} catch (Exception e2) {
			}
			
			try {
				activity.pageSize = resp.getInt("pagesize");
			} catch (Exception e2) {
			}
			// Rounds the page count up: total 45 with page size 20 gives 3 pages, and total 40
			// gives 2. A page size of 0 throws here and reaches the outer catch.
			if (total % activity.pageSize != 0) {
				activity.totalCount = total / activity.pageSize + 1;
			} else {
				activity.totalCount = total / activity.pageSize;
			}
			
			JSONArray arr = resp.getJSONArray("productinfo");
			
			if (arr == null || arr.length() == 0) {
				Toast.makeText(activity, activity.getResources().getString(R.string.noRequestData), Toast.LENGTH_SHORT).show();
			}
			
			// Only the first page replaces earlier results; later pages are appended. An empty
			// page still reaches here after its toast.
			if (activity.pageIndex == 0) {
				activity.goodsAdapter.clear();
			}
			activity.goodsAdapter.addItems(ProductParser2.parseProducts(arr));
			activity.goodsAdapter.notifyDataSetChanged();
			activity.pageIndex ++;
			
    	} catch (Exception e) {
    		
    		String trylater = activity.getResources().getString(R.string.trylater);
    		Toast.makeText(activity, trylater, Toast.LENGTH_SHORT).show();
    		
    	}
		activity.updateEmptyState();
	}

}
