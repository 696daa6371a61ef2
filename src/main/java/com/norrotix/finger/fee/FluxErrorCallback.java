/*
 * Handles the reply to a flow exchange on FluxExchargeActivity.
 */
package com.norrotix.finger.fee;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.AppLog;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

/**
 * Hides loading on both paths, then shows the exchange's outcome and the gold left.
 */
class FluxErrorCallback implements HttpCallback {

	final FluxExchargeActivity activity;

	FluxErrorCallback(FluxExchargeActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onError() {
		activity.hideLoading();
		String message=activity.getResources().getString(R.string.neterror3);
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String data) {
		activity.hideLoading();
		AppLog.info("FluxExchargeActivity", ">>>>>>>>>"+data);
		// The message starts as the trylater text, so a parse error or a failure reply without
		// reasonstring still produces a toast.
		String message=activity.getResources().getString(R.string.trylater);
		try{
			JSONObject xml=new JSONObject(data);
			// A reason of 0 shows the server's score as the new gold balance; otherwise optString
			// keeps the default when reasonstring is absent. If score is missing, getInt throws
			// and the default text is shown.
			if(xml.getInt("reason")==0){
				activity.showGold(xml.getInt("score"));
				message="兑换成功";
			}else{
				message=xml.optString("reasonstring", message);
			}
		}catch(Exception e){}
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
