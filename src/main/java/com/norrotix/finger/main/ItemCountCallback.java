/*
 * Shows the guess hint view when the server reports a positive totals, and hides it when totals is
 * zero or missing. Failures, a nonzero reason and unparsable replies leave the view as it was.
 */
package com.norrotix.finger.main;

import android.view.View;

import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class ItemCountCallback implements HttpCallback {
	final MainActivity activity;
	
	ItemCountCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFailure() {
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);

			int reason = -1;
			try {
				reason = json.getInt("reason");
			} catch (Exception e) {
			}

			if (reason == 0) {
				int totals = 0;
				try {
					totals = json.getInt("totals");
				} catch (Exception e) {
				}

				if (totals > 0) {
					activity.guessHintView.setVisibility(View.VISIBLE);
				} else {
					activity.guessHintView.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {

		}
	}
}
