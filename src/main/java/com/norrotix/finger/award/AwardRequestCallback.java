/*
 * Handles the reply to a GetAwardActivity claim request, hiding the activity's loading dialog
 * first on every path. A "reason" of 0 fills the activity's option dialog with a sent-to-phone
 * message that names the award, then shows it. Any other reason toasts the server's
 * "reasonstring", or a generic retry text when that is missing, and a network error toasts a
 * network message.
 */
package com.norrotix.finger.award;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class AwardRequestCallback implements HttpCallback {
	final GetAwardActivity activity;

	AwardRequestCallback(GetAwardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError() {
		activity.hideLoading();
		Toast.makeText(activity,
				activity.getResources().getString(R.string.neterror3),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResponse(String response) {
		activity.hideLoading();
		try {
			JSONObject object = new JSONObject(response);
			int reason = object.getInt("reason");
			if (reason == 0) {
				activity.optionDialog.setContent(activity.awardInfo.name
						+ "已发送到你的手机账号，请留意\n若几分钟后还未收到，请联系客服");
				activity.optionDialog.show();
			} else {
				String tip = activity.getResources().getString(
						R.string.trylater);
				try {
					tip = object
							.getString("reasonstring");
				} catch (Exception e) {
				}
				Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// An unparsable body, a missing "reason" or a null award in the activity all end here
			// with the generic retry toast.
			String tip = activity.getResources().getString(R.string.trylater);
			Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
		}

	}
}
