/*
 * Handles the reply to an apply request from GoldApplyActivity. Loading is hidden on both paths,
 * and a successful reply takes the user to GoldRecordActivity.
 */
package com.norrotix.finger.fee;

import android.content.Intent;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class GoldApplyCallback implements HttpCallback {

	final GoldApplyActivity activity;

	GoldApplyCallback(GoldApplyActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onError() {
		activity.hideLoading();
	}

	@Override
	public void onSuccess(String data) {
		activity.hideLoading();
		try{
			JSONObject xml=new JSONObject(data);
			// -1 marks a missing or unreadable reason, which is treated as a failure.
			int result=-1;
			try{
				result=xml.getInt("reason");
			}catch(Exception e1){}
			// A reason of 0 shows a toast and opens the record screen; this activity is not
			// finished here.
			if(result==0){					
				Toast.makeText(activity, "\u7533\u8BF7\u6210\u529F", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				intent.setClass(activity, GoldRecordActivity.class);
				activity.startActivity(intent);
			}else{
				String message=activity.getResources().getString(R.string.trylater);
				try{
					// The server's reasonstring replaces the trylater default when present.
					message=xml.getString("reasonstring");
				}catch(Exception e1){}
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			// A body that is not valid JSON falls back to the trylater toast.
			String message=activity.getResources().getString(R.string.trylater);
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}	
		
	}
}
