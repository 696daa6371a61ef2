/*
 * Handles the score reply for the person-center fragment. It parses the JSON, and only when
 * "reason" is 0 it stores "score" in the user info and shows it through the gold1 format string;
 * transport or parse failures show a toast.
 */
package com.norrotix.finger.shake;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class GoldCallback implements HttpCallback{
	final PersonCenterFragment fragment;
	GoldCallback(PersonCenterFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onFailure() {
		Toast.makeText(fragment.rootView.getContext(), fragment.getResources().getString(R.string.getIntegralFail), Toast.LENGTH_SHORT).show();
		
	}

	@Override
	public void onSuccess(String content) {
		JSONObject result = null;
		try {
			result = new JSONObject(content);
		} catch (Exception e) {
			Toast.makeText(fragment.rootView.getContext(), fragment.getResources().getString(R.string.getIntegralFail), Toast.LENGTH_SHORT).show();
			return;
		}
		// -1 stands for a missing or non-integer "reason", so such replies change nothing.
		int reason = -1;
		try{
			reason = result.getInt("reason");
		}catch(Exception ex){
			
		}
		if(reason == 0){
			try{
				int gold = result.getInt("score");
				fragment.userInfo.setScore(gold);
				fragment.scoreView.setText(""+String.format(fragment.getResources().getString(R.string.gold1), gold));
			}catch(Exception ex){
			}
		}
	}

}
