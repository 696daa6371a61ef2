/*
 * Refreshes the user's score display. On a reason-0 reply it stores the score through
 * userInfo.updateScore and shows it in goldText. A network failure or an unparseable body shows
 * the getIntegralFail toast.
 */
package com.norrotix.finger.flexible;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class FlexibleModel2ScoreCallback implements HttpCallback {
	final FlexibleModel2Activity activity;

	FlexibleModel2ScoreCallback(FlexibleModel2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		Toast.makeText(activity,
				activity.getResources().getString(R.string.getIntegralFail),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			// Defaults to -1, so a reply without a reason is ignored silently rather than raising
			// a toast.
			int reason = -1;
			try {
				reason = obj.getInt("reason");
			} catch (Exception e) {
			}
			if (reason == 0) {
				try {
					int score = obj.getInt("score");
					activity.userInfo.updateScore(score);
					activity.goldText.setText("" + score);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.getIntegralFail),
					Toast.LENGTH_SHORT).show();
		}
	}

}
