/*
 * Handles the reply to a score query for MovieExchargeActivity. A reason of 0 stores the returned
 * "score" in the user account. A failed request, an unparsable body or any other reason shows the
 * getIntegralFail toast.
 */
package com.norrotix.finger.movie;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class IntegralScoreCallback implements HttpCallback{
	final MovieExchargeActivity activity;
	
	IntegralScoreCallback(MovieExchargeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onFailure() {
		Toast.makeText(activity, activity.getResources().getString(R.string.getIntegralFail),Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String response) {
		JSONObject jo = null;
		try {
			jo = new JSONObject(response);
		} catch (Exception e) {
			Toast.makeText(activity, activity.getResources().getString(R.string.getIntegralFail),Toast.LENGTH_SHORT).show();
			return;
		}
		// Defaulting to -1 makes a missing "reason" field count as a failure, which triggers the
		// toast below.
		int reason=-1;
		try{
			reason = jo.getInt("reason");
		}catch(Exception e){
		
		}
		if(reason!=0){
			Toast.makeText(activity, activity.getResources().getString(R.string.getIntegralFail),Toast.LENGTH_SHORT).show();
		}
		if(reason==0){
		
				try {
					int  totalScore = jo.getInt("score");
					activity.userAccount.setScore(totalScore);
				} catch (Exception e) {
					
				}

		}
		
	}

}
