/*
 * Shows the total recharge amount on the fragment's fare view when the reply's "reason" is 0;
 * failures and malformed replies leave the view untouched.
 */
package com.norrotix.finger.shake;

import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class RechargeCallback implements HttpCallback{
	final PersonCenterFragment fragment;
	RechargeCallback(PersonCenterFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onFailure() {
		
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject result = new JSONObject(content);
			int reason = -1;
			try{
				reason = result.getInt("reason");
			}catch(Exception ex){
				
			}
			if(reason == 0){
				// A missing "totalrecharge" still updates the view, which then shows 0.
				int rechargeAmount = 0;
				try{
					rechargeAmount = result.getInt("totalrecharge");
				}catch(Exception ex){
					
				}
				fragment.fareView.setText("话费：" + rechargeAmount + "元");
			}
		} catch (Exception e) {

		}
	}

}
