/*
 * Stores the score from a lookscore reply in UserPrefs. Network errors, unparseable replies, a
 * non-zero or missing reason, and a missing score all leave the stored score as it was.
 */
package com.norrotix.finger.personcenter;

import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class ScoreQueryCallback implements HttpCallback {
	final CenterListAdapter adapter;

	ScoreQueryCallback(CenterListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onError() {

	}

	@Override
	public void onResponse(String response) {
		JSONObject jsonObject;
		int reason = -1;
		try {
			jsonObject = new JSONObject(response);
		} catch (Exception ex) {
			return;
		}
		try {
			reason = jsonObject.getInt("reason");
		} catch (Exception ex) {

		}
		if (reason == 0) {
			try {
				int score = jsonObject.getInt("score");
				adapter.account.setScore(score);
			} catch (Exception ex) {

			}
		}
	}
}
