/*
 * Handles the reply to a WritePwdActivity request: reason 0 shows the activity's messageDialog,
 * and any other reason shows the server's "reasonstring" or a retry message.
 */
package com.norrotix.finger.userinfo;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class WritePwdHintCallback implements HttpCallback{
	
	final WritePwdActivity activity;
	
	WritePwdHintCallback(WritePwdActivity writePwdActivity){
		activity = writePwdActivity;
	}

	@Override
	public void onError() {
		activity.dismissLoading();
		Toast.makeText(activity, ""+activity.getResources().getString(R.string.neterror3), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResponse(String res) {
		activity.dismissLoading();
		try{
			JSONObject jsonObj = new JSONObject(res);
			// Unlike WritePwdCallback, a missing or non-integer "reason" throws here and lands in
			// the outer catch, which shows the generic retry toast.
			int reason = jsonObj.getInt("reason");
			if(reason==0){
				// messageDialog belongs to the activity; this callback only shows it.
				activity.messageDialog.show();
			}else{
				String reasonString = activity.getResources().getString(R.string.trylater);
				try{
					reasonString = jsonObj.getString("reasonstring");
				}catch(Exception e){}
				Toast.makeText(activity, ""+reasonString, Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			String reasonString = activity.getResources().getString(R.string.trylater);
			Toast.makeText(activity, ""+reasonString, Toast.LENGTH_SHORT).show();
		}
	}
	
}
