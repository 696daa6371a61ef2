/*
 * Handles the server reply to an exchange request from the detail screen. Every path hides the
 * loading indicator and then reads the JSON reason code. Code 0 marks the award taken, disables
 * the operation button, refreshes the score for score awards and offers sharing. Code 112 means
 * the award was already taken; it applies the same disabled look and sets status 2. Any other code
 * shows the server's text or a retry-later message.
 */
package com.norrotix.finger.award;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class DetailAwardResultCallback implements HttpCallback{
	final DetailAwardActivity activity;
	DetailAwardResultCallback(DetailAwardActivity activity){
		this.activity = activity;
	}
	@Override
	public void onFailure() {
		activity.hideLoading();
		Toast.makeText(activity, activity.getResources().getString(R.string.neterror3), Toast.LENGTH_SHORT).show();
		activity.hideLoading();
	}

	@Override
	public void onSuccess(String result) {
		activity.hideLoading();
		try{
			JSONObject root = new JSONObject(result);
			// getInt throws when reason is missing or not numeric, which falls into the outer
			// catch and shows the generic retry message.
			int reason = root.getInt("reason");
			if(reason == 0){
				Toast.makeText(activity,"已成功领取" + activity.awardInfo.name, Toast.LENGTH_SHORT).show();
				activity.opText.setText(activity.getResources().getString(R.string.hasGetAward));	
				activity.opText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_gray2));
				// Removing the listener keeps this button from sending a second exchange request.
				activity.opText.setOnClickListener(null);
				// Padding is set after the background drawable is replaced, because a new
				// background can change the view's padding.
				activity.opText.setPadding(12, 8, 12, 8);
				if("score".equals(activity.awardInfo.type)){
					activity.lookScore();
				}
				
				activity.showShareConfirm();
			}else if(reason == 112){
				Toast.makeText(activity,"奖品已领取，不能重复领取", Toast.LENGTH_SHORT).show();
				activity.opText.setText(activity.getResources().getString(R.string.hasGetAward));
				activity.opText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_gray2));
				activity.opText.setOnClickListener(null);
				// Only this branch writes status 2; the success branch leaves status as it was.
				activity.awardInfo.status = "2";
				activity.opText.setPadding(12, 8, 12, 8);
			}else{
				String errString = activity.getResources().getString(R.string.trylater);
				try{
					// reasonstring is optional; when it is absent, the retry-later text already
					// loaded is shown.
					errString = root.getString("reasonstring");
				}catch(Exception t){}
				Toast.makeText(activity,errString, Toast.LENGTH_SHORT).show();
			}
			
		}catch(Exception t){
			String errString = activity.getResources().getString(R.string.trylater);
			Toast.makeText(activity,errString, Toast.LENGTH_SHORT).show();
		}
	}
}
