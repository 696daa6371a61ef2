/*
 * Turns the feedback reply into UI and always hides the loading dialog first. On reason 0 it
 * thanks the user, clears the text and finishes. Otherwise it toasts the server's reasonstring, or
 * a generic try-later message.
 */
package com.norrotix.finger.setting;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class FeebackResponseCallback implements HttpCallback {
    final FeebackActivity activity;
    
    FeebackResponseCallback(FeebackActivity activity){
        this.activity = activity;
    }

	@Override
	public void onError() {
		activity.hideLoading();
		Toast.makeText(activity, activity.getResources().getString(R.string.neterror3), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String result) {
		activity.hideLoading();
		try {
			JSONObject json = new JSONObject(result);
			// A missing or non-integer reason leaves -1, which falls to the failure branch.
			int reason = -1;
			try {
				reason = json.getInt("reason");
			} catch (Exception e) {
			}

			if (reason == 0) {
				Toast.makeText(activity, "已成功提交，感谢反馈", Toast.LENGTH_SHORT).show();
				activity.contentEditText.setText("");
				activity.finish();
			} else {
				// The generic message is the default and is replaced only when the reply has a
				// readable reasonstring.
				String reasonstring = activity.getResources().getString(R.string.trylater);
				try {
					reasonstring = json.getString("reasonstring");
				} catch (Exception e) {
				}
				Toast.makeText(activity, reasonstring, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			String reasonstring = activity.getResources().getString(R.string.trylater);
			Toast.makeText(activity, reasonstring, Toast.LENGTH_SHORT).show();
		}
	}

}
