/*
 * Applies the daily sign-in reply to the stored user data and tells the user the result. The
 * loading indicator is hidden first on both success and failure. Reason 0 records a new sign-in,
 * adds the reward to the score and to today's gold, then refreshes the stats. Reason 16 stores the
 * same streak fields without adding gold and updates the sign-in button. Other reasons show the
 * server's reasonstring, or the generic message if it is absent.
 */
package com.norrotix.finger.main;

import android.content.Context;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import java.util.Date;

import org.json.JSONObject;

class SignInCallback implements HttpCallback {

	final MainActivity activity;

	SignInCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		activity.hideLoading();
		Toast.makeText(activity.rootView.getContext(),
				activity.rootView.getContext().getResources().getString(R.string.neterror3), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String content) {
		activity.hideLoading();

		Context context = activity.rootView.getContext();

		try {
			JSONObject json = new JSONObject(content);

			int reason = -1;
			try {
				reason = json.getInt("reason");
			} catch (Exception e) {
			}

			// Missing fields default to 0, so a reply without signinscore adds nothing to the
			// score.
			if (reason == 0) {
				int continuedTime = 0;
				int signInScore = 0;
				int tomorrowscore = 0;
				try {
					continuedTime = json.getInt("continuedtime");
				} catch (Exception e) {
				}
				try {
					signInScore = json.getInt("signinscore");
				} catch (Exception e) {
				}
				try {
					tomorrowscore = json.getInt("tomorrowscore");
				} catch (Exception e) {
				}

				activity.userConfig.setLastSignin(new Date().getTime());
				activity.userConfig.setSignNum(continuedTime);
				activity.userConfig.setSignGoldToday(signInScore);
				activity.userConfig.setSignGoldTomorrow(tomorrowscore);
				// The score grows by the reward locally: 100 plus a 10-point sign-in gives 110.
				activity.userConfig.setScore(
						activity.userConfig.getScore() + signInScore);
				// Today's gold grows by the sign-in score, and a negative stored value counts as
				// 0. A stored -1 with a score of 10 becomes 10, and a stored 5 becomes 15.
				activity.userConfig.setInt("todaygold",
						signInScore + Math.max(0, activity.userConfig.getInt("todaygold")));

				activity.refreshStats();
				String msg = "签到成功！";
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			} else if (reason == 16) {
				// already signed in today
				int continuedTime = 0;
				int signInScore = 0;
				int tomorrowscore = 0;
				try {
					continuedTime = json.getInt("continuedtime");
				} catch (Exception e) {
				}
				try {
					signInScore = json.getInt("signinscore");
				} catch (Exception e) {
				}
				try {
					tomorrowscore = json.getInt("tomorrowscore");
				} catch (Exception e) {
				}

				// Only the sign-in time and streak fields are overwritten here; the score and
				// today's gold stay as they were.
				activity.userConfig.setLastSignin(new Date().getTime());
				activity.userConfig.setSignNum(continuedTime);
				activity.userConfig.setSignGoldToday(signInScore);
				activity.userConfig.setSignGoldTomorrow(tomorrowscore);

				activity.updateSignInButton();
				// The message quotes tomorrow's reward, which reads 0 if the reply left it out.
				String msg = "今日已签到，明天再来吧，" + tomorrowscore + "金币等着你喔~";
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			} else {
				String msg = activity.rootView.getContext().getResources().getString(R.string.trylater);
				try {
					msg = json.getString("reasonstring");
				} catch (Exception e) {
				}
				Toast.makeText(activity.rootView.getContext(), msg, Toast.LENGTH_SHORT).show();	
			}

		} catch (Exception e) {
			// No toast is shown once the fragment is detached.
			if (!activity.isDetached()) {
				String msg = activity.rootView.getContext().getResources().getString(R.string.trylater);
				Toast.makeText(activity.rootView.getContext(), msg, Toast.LENGTH_SHORT).show();
			}

		}
	}

}
