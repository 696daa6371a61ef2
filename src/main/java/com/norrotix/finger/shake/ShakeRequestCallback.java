/*
 * Handles the reply to a shake request and hides the loading view first. On reason 0 it updates
 * the remaining count, plays the shake sound and shows the won award in the winner dialog. Other
 * reasons, network errors and bad JSON show a toast and call register() on the shake detector so
 * shaking can continue. Only the winner-dialog path leaves the detector alone, and DismissListener
 * calls register() when a dialog it is attached to closes.
 */
package com.norrotix.finger.shake;

import android.content.Intent;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.framework.http.HttpCallback;
import com.norrotix.finger.userinfo.LoginActivity;

import org.json.JSONObject;

class ShakeRequestCallback implements HttpCallback {

	final ShakeMainActivity activity;

	ShakeRequestCallback(ShakeMainActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onError() {
		// Registers the detector again before reporting the network failure.
		activity.shakeDetector.register();
		activity.hideLoading();
		Toast.makeText(activity.context,
				activity.getResources().getString(R.string.neterror3), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String resultStr) {
		activity.hideLoading();

		JSONObject json;
		try {
			json = new JSONObject(resultStr);

			// Unlike the other callbacks, a missing reason throws here and ends in the outer catch
			// with the try-later toast.
			int reason = json.getInt("reason");
			if(reason == 0){
				int shakable = 0;
				try {
					shakable = json.getInt("shakable");
					activity.shakeNumView.setText(shakable + "");
				} catch (Exception e) {
				}

				if(shakable <= 0)
					activity.canShake = false;

				// A failure in playing the sound, parsing awardinfo or myawardid, or showing the
				// dialog registers the detector again instead of showing the win.
				try {
					//播放单次晃动音效
					activity.soundPool.play(activity.soundMap.get(0), 0.5f, 0.5f, 0, 0, 1);

					AwardParser.Award award = AwardParser.parse(json.getJSONObject("awardinfo"));
					// The record id from the reply is copied both to the award and to the dialog's
					// awardId.
					award.myAwardId = json.getInt("myawardid");
					activity.winnerDialog.setAwardInfo(award);
					activity.winnerDialog.awardId = award.myAwardId;
					activity.winnerDialog.show();
				} catch (Exception e) {
					activity.shakeDetector.register();
				}
			}else if(reason == 30){
				activity.shakeDetector.register();
				activity.shakeNumView.setText("0");
				activity.canShake = false;

				Toast.makeText(activity.context, "今天摇奖机会用完了，明天再来", Toast.LENGTH_SHORT).show();
			}else if(reason == 13){
				activity.shakeDetector.register();

				Intent intent = new Intent();
    			intent.setClass(activity, LoginActivity.class);
    			activity.startActivity(intent);

    			String loginfirst = activity.getResources().getString(R.string.noLogin);
    			Toast.makeText(activity.context, loginfirst, Toast.LENGTH_SHORT).show();
			}else{
				activity.shakeDetector.register();

				// Used as the toast text when the reply has no reasonstring.
				String errorHint = activity.getResources().getString(R.string.trylater);
				try {
					errorHint = json.getString("reasonstring");
				} catch (Exception e) {
				}
				Toast.makeText(activity.context, errorHint, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			activity.shakeDetector.register();

			String trylater = activity.getResources().getString(R.string.trylater);
			Toast.makeText(activity.context, trylater, Toast.LENGTH_SHORT).show();
		}
	}

}
