/*
 * Handles the reply to a delete request from deleteItem. The loading dialog is hidden on both
 * paths; on reason 0 the item is removed from both the adapter and the activity, and otherwise a
 * toast shows the server's reasonstring or a retry text.
 */
package com.norrotix.finger.personcenter;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.AwardParser2.Award;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class DeleteCallback implements HttpCallback {
	final CenterListAdapter adapter;
	private final int position;

	DeleteCallback(CenterListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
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
			// A missing reason throws and ends in the outer catch's generic toast.
			int reason = jsonObj.getInt("reason");
			if (reason == 0) {
				Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.deletesuccess),
						Toast.LENGTH_SHORT).show();
				// The item is looked up by the position captured when the delete button was bound,
				// then removed by object from both lists.
				Award item = (Award) adapter.getItem(position);
				this.adapter.removeItem(item);
				adapter.activity.removeItem(item);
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
