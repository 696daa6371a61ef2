/*
 * Receives the score lookup reply and stores the returned score in the user prefs only when the
 * JSON parses and reason is 0. A network failure, bad JSON, a missing reason (left at -1) or a
 * missing score all leave the prefs unchanged.
 */
package com.norrotix.finger.award;

import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class DetailAwardScoreCallback implements HttpCallback{
	final DetailAwardActivity activity;
	DetailAwardScoreCallback(DetailAwardActivity activity){
		this.activity = activity;
	}
	@Override
	public void onFailure() {
	}

	@Override
	public void onSuccess(String result) {
		JSONObject root = null;
		int reason = -1;
		try {
			root = new JSONObject(result);
		} catch (Exception e) {
			return;
		}
		try{
			reason = root.getInt("reason");
		}catch(Exception t){}

		if (reason == 0) {

			try{
				int score = root.getInt("score");
				activity.userAccount.setScore(score);
			}catch(Exception t){
			}
		}
	}
}
