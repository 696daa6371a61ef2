/*
 * Handles the reply describing the current draw. On reason 0 it shows the remaining shake count
 * and turns shaking off when that count is zero or missing. It also parses the awardinfo array
 * into shakeItems and has the activity build its award grid, and more than three awards enable the
 * right page arrow. All failures are ignored.
 */
package com.norrotix.finger.shake;

import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

/**
 * 当前摇奖信息
 */
class ShakeInfoCallback implements HttpCallback {

	final ShakeMainActivity activity;

	ShakeInfoCallback(ShakeMainActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onError() {}

	@Override
	public void onSuccess(String resultStr) {
		try {
			int shakable = 0;

			JSONObject json = new JSONObject(resultStr);

			int reason = -1;
			try {
				reason = json.getInt("reason");
			} catch (Exception e) {
			}

			if(reason == 0){
				try {
					shakable = json.getInt("shakable");
					activity.shakeNumView.setText(shakable + "");
				} catch (Exception e) {
				}

				// shakable stays 0 when the field is missing, so such a reply also disables
				// shaking; canShake is never set to true here.
				if(shakable <= 0)
					activity.canShake = false;

				activity.shakeItems = AwardParser.parseList(json.getJSONArray("awardinfo"));
				activity.buildAwardGrid();

				if(activity.shakeItems.size() > 3){
					activity.showRight.setOnClickListener(activity.clickListener);
					activity.showRight.setImageDrawable(activity.rightSelector);
				}
			}
		} catch (Exception e) {}
	}
}
