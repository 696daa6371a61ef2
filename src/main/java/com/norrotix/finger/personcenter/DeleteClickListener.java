/*
 * Builds and sends the delete request for one row. It refuses while an earlier delete is still
 * running; otherwise it fills a JSON body whose command and id field depend on the adapter's
 * displayType, shows the loading dialog and hands the body to deleteItem.
 */
package com.norrotix.finger.personcenter;

import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.Api;
import com.norrotix.finger.R;
import com.norrotix.finger.common.model.AwardParser2.Award;

import org.json.JSONObject;

class DeleteClickListener implements View.OnClickListener {
	private final int position;
	final CenterListAdapter adapter;

	DeleteClickListener(CenterListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Only one delete runs at a time: while a request is running, this click only shows a
		// toast.
		if (adapter.deleteRequest != null && adapter.deleteRequest.isRunning()) {
			Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.opother),
					Toast.LENGTH_SHORT).show();
		} else {
			JSONObject jsonObject = new JSONObject();
			try {
				// Signed-out users are identified by the guest account.
				if ("".equals(adapter.account.getAccount())) {
					jsonObject.put("account", adapter.account.getGuestAccount());
				} else {
					jsonObject.put("account", adapter.account.getAccount());
				}
			} catch (Exception ex) {

			}
			Award award = (Award) adapter.getItem(position);
			// Awards are deleted by myAwardId, collections by productId, and display_buydownload
			// rows by their id sent as buyid.
			if ("display_award".equals(adapter.displayType)) {
				try {
					jsonObject.put("command", "deleteaward");
				} catch (Exception ex) {

				}
				try {
					jsonObject.put("myawardid", award.myAwardId);
				} catch (Exception ex) {

				}
			} else if ("display_collection".equals(adapter.displayType)) {
				try {
					jsonObject.put("command", "deletecollection");
				} catch (Exception ex) {

				}
				try {
					jsonObject.put("productid", award.productId);
				} catch (Exception ex) {

				}
			} else if ("display_buydownload".equals(adapter.displayType)) {
				try {
					jsonObject.put("command", "delbuyinstall");
				} catch (Exception ex) {

				}
				try {
					jsonObject.put("buyid", award.id);
				} catch (Exception ex) {

				}
			}
			try {
				jsonObject.put("clientos", "android");
			} catch (Exception ex) {

			}
			try {
				jsonObject.put("version", Api.VERSION);
			} catch (Exception ex) {

			}
			// DeleteCallback hides this dialog whether the request fails or succeeds.
			adapter.showLoading();
			adapter.deleteItem(jsonObject.toString(), position);
		}
	}
}
