/*
 * Handles the reply to a product list request for one ConcentrationListFragment. Both outcomes end
 * the pull refresh and loading indicator, then show the no-data view exactly when the adapter is
 * empty. On success it parses the JSON, updates page size, page count and next start index, and
 * appends parsed products, clearing first on the first page. A nonzero reason or an unparseable
 * body shows a toast instead.
 */
package com.norrotix.finger.concentration;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class ProductRequestCallback implements HttpCallback {
	final ConcentrationListFragment fragment;

	ProductRequestCallback(ConcentrationListFragment concentrationListFragment) {
		fragment = concentrationListFragment;
	}

	@Override
	public void onFailure() {
		fragment.listView.onRefreshComplete();
		fragment.dismissLoading();
		String errorString = fragment.getResources().getString(
				R.string.neterror3);
		Toast.makeText(fragment.context, errorString,
				Toast.LENGTH_SHORT).show();
		if(fragment.adapter.getCount()==0){
			fragment.showNoData(true);
		}else{
			fragment.showNoData(false);
		}
	}

	@Override
	public void onSuccess(String result) {
		fragment.listView.onRefreshComplete();
		fragment.dismissLoading();
		// Plays the sound stored under key 0 of soundIds, which SoundLoaderThread fills, only for
		// pull-to-refresh requests; the flag is then reset.
		if(fragment.isRefresh){
			fragment.soundPool.play(fragment.soundIds.get(0), 0.1f, 0.1f, 0, 0, 1);
		}
		fragment.isRefresh = false;
		try {
			JSONObject resobj = new JSONObject(result);
			int reason = resobj.getInt("reason");
			if (reason == 0) {
				// A missing total leaves the item count at 0, which gives 0 pages.
				int totalCount = 0;
				try {
					String total = "total";
					totalCount = resobj.getInt(total);
				} catch (Exception e) {
				}
				int pageSize = 0;
				try {
					// A missing pagesize keeps the fragment's previous value.
					pageSize = resobj.getInt("pagesize");
					fragment.pageSize = pageSize;
				} catch (Exception e2) {
				}

				// Rounds up to whole pages, so fragment.totalCount holds pages, not items. Total
				// 45 with page size 20 gives 2 plus one for the remainder, so 3; total 40 gives 2.
				// A page size of 0 throws ArithmeticException, which the outer catch turns into
				// the try-later toast.
				if (totalCount % fragment.pageSize != 0) {
					fragment.totalCount = totalCount / fragment.pageSize + 1;
				} else {
					fragment.totalCount = totalCount / fragment.pageSize;
				}

				// Start index 0 marks the first page, so old rows are dropped before appending.
				if (fragment.startIndex == 0) {
					fragment.adapter.clear();
				}
				// A missing or malformed productinfo array adds nothing, but startIndex still
				// advances.
				try {
					String product = "productinfo";
					JSONArray jsonArray = resobj.getJSONArray(product);
					fragment.adapter.addItems(ProductParser2.parseProducts(jsonArray));
				} catch (Exception e3) {
				}
				fragment.startIndex = fragment.startIndex + 1;
			} else {
				String message = fragment.getResources().getString(
						R.string.trylater);
				// The server's reasonstring replaces the default message when present.
				try {
					message = resobj.getString("reasonstring");
				} catch (Exception e4) {
				}
				Toast.makeText(fragment.context, message,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e5) {
			String message = fragment.getResources().getString(
					R.string.trylater);
			Toast.makeText(fragment.context, message,
					Toast.LENGTH_SHORT).show();
		}
		if(fragment.adapter.getCount()==0){
			fragment.showNoData(true);
		}else{
			fragment.showNoData(false);
		}

	}

}
