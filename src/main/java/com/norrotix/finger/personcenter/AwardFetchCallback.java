/*
 * Handles the reply to the claim request sent by fetchAward, hiding the loading dialog first on
 * every path. Reason 0 marks the item claimed and redraws the list; reason 112 and other codes
 * only show a toast, and the other codes use the server's reasonstring with a retry text as
 * fallback.
 */
package com.norrotix.finger.personcenter;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.AwardParser2.Award;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class AwardFetchCallback implements HttpCallback {
	private final Award item;
	final CenterListAdapter adapter;

	AwardFetchCallback(CenterListAdapter adapter, Award item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onError() {
		adapter.hideLoading();
		String text = adapter.context.getResources().getString(R.string.neterror3);
		Toast.makeText(adapter.context, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResponse(String response) {
		adapter.hideLoading();
		try {
			JSONObject jsonObj = new JSONObject(response);
			// A missing reason throws into the outer catch's retry toast.
			int reason = jsonObj.getInt("reason");
			if (reason == 0) {
				Toast.makeText(adapter.context, "已成功领取" + item.name, Toast.LENGTH_SHORT).show();
				// Updating status on the shared item and then notifying makes getView replace the
				// claim button with a gray one.
				item.status = 2;
				adapter.notifyDataSetChanged();
				// For score-type awards the stored score is re-queried through loadScore.
				if ("score".equals(item.type)) {
					adapter.loadScore();
				}
			} else if (reason == 112) {
				Toast.makeText(adapter.context, item.name + "已领取，不能重复操作", Toast.LENGTH_SHORT).show();
			} else {
				String reasonstring = adapter.context.getResources().getString(R.string.trylater);
				try {
					reasonstring = jsonObj.getString("reasonstring");
				} catch (Exception ex) {

				}
				Toast.makeText(adapter.context, reasonstring, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			String text = adapter.context.getResources().getString(R.string.trylater);
			Toast.makeText(adapter.context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
