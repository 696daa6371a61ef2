/*
 * Handles the exchange reply for an award chosen in GoldExchargeAdapter. Each path hides loading
 * first and ends with dismissExchangeDialog, and only a reason of 0 changes the local gold balance
 * and the title view.
 */
package com.norrotix.finger.fee;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

/**
 * item click request callback
 */
class GoldExchangeCallback implements HttpCallback {

	final GoldExchargeAdapter host;
	private final AwardParser.Award item;

	GoldExchangeCallback(GoldExchargeAdapter host, AwardParser.Award item) {
		this.host=host;
		this.item=item;
	}

	@Override
	public void onError() {
		host.hideLoading();
		Toast.makeText(host.activity, "\u7F51\u7EDC\u9519\u8BEF", Toast.LENGTH_SHORT).show();
		host.dismissExchangeDialog();
	}
	
	@Override
	public void onSuccess(String data) {
		
		host.hideLoading();
		try{
			JSONObject xml=new JSONObject(data);
			// A missing reason makes getInt throw into the outer catch, which gives the trylater
			// toast.
			int result=xml.getInt("reason");
			// Success deducts the cost locally, so 300 gold with a cost of 50 puts 250 in the
			// title view; then accumulated recharge is requested and the success view is shown
			// with the award name.
			if(result==0){
				//set integral
				host.userInfo.setGold(host.userInfo.getGold()-item.scoreRequest);
				host.titleView.setText(""+host.userInfo.getGold());
				Toast.makeText(host.activity, item.name+"\u5151\u6362\u6210\u529F", Toast.LENGTH_SHORT).show();
				host.requestAccumulatedRecharge();
				host.showExchangeSuccess(item.name);
			}else{
				String message=host.activity.getResources().getString(R.string.trylater);
				try{
					// The server's reasonstring replaces the default when present.
					message=xml.getString("reasonstring");
				}catch(Exception e1){}
				Toast.makeText(host.activity, message, Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			String message=host.activity.getResources().getString(R.string.trylater);
			Toast.makeText(host.activity, message, Toast.LENGTH_SHORT).show();
		}
		
		host.dismissExchangeDialog();
	}

}
