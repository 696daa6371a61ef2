/*
 * Handles the server reply to an exchange request from the detail screen. Both onError and
 * onSuccess hide loading first and end by calling resetExchangeDialog, whatever the outcome.
 */
package com.norrotix.finger.fee;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

/**
 * Exchange reply on the detail screen. Like GoldExchangeCallback, but it resets the dialog instead of
 * dismissing it and updates no title view.
 */
class ExchangeResultCallback implements HttpCallback {

	final ExchargeDetailActivity activity;
	private final AwardParser.Award item;

	ExchangeResultCallback(ExchargeDetailActivity activity, AwardParser.Award item) {
		this.activity=activity;
		this.item=item;
	}

	@Override
	public void onError() {
		activity.hideLoading();
		Toast.makeText(activity, "\u7F51\u7EDC\u9519\u8BEF", Toast.LENGTH_SHORT).show();
		activity.resetExchangeDialog();
	}

	@Override
	public void onSuccess(String data) {
		activity.hideLoading();
		try{
			JSONObject xml=new JSONObject(data);
			// getInt throws if reason is missing or not a number, which lands in the outer catch
			// and shows the trylater text.
			int result=xml.getInt("reason");
			// A reason of 0 means success: the award's cost is subtracted from the session's gold,
			// so 500 gold with a cost of 120 leaves 380, then accumulated recharge is requested.
			if(result==0){
				//set integral
				activity.userSession.setGold(activity.userSession.getGold()-item.scoreRequest);
			
				Toast.makeText(activity, item.name+"\u5151\u6362\u6210\u529F", Toast.LENGTH_SHORT).show();
				activity.requestAccumulatedRecharge();
			}else{
				String message=activity.getResources().getString(R.string.trylater);
				try{
					// The server's reasonstring replaces the trylater default when present; if
					// getString throws, the default stays.
					message=xml.getString("reasonstring");
				}catch(Exception e1){}
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			String message=activity.getResources().getString(R.string.trylater);
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
		
		activity.resetExchangeDialog();
	}

}
