/*
 * Handles the reply to GoldExchargeAdapter.requestAccumulatedRecharge and opens the adapter's
 * recharge dialog once the reported total reaches 10. Network errors and malformed replies are
 * dropped without any message.
 */
package com.norrotix.finger.fee;

import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class AccumulatedRechargeCallback implements HttpCallback {
	
	final GoldExchargeAdapter adapter;

	
	
	AccumulatedRechargeCallback(GoldExchargeAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onError() {
		
	}

	@Override
	public void onSuccess(String result) {
		JSONObject json;
		int reason;
		
		try {
			json = new JSONObject(result);
			reason = -1;
			try {
				reason = json.getInt("reason");
			} catch(Exception e) {
				// ignore
			}
			// A missing "reason" leaves -1, so only an explicit 0 continues.
			if (reason == 0) {
				// 请求成功
				int total = 0;
				try {
					total = json.getInt("totalrecharge");
				} catch(Exception e) {
					// ignore
				}
				// A missing "totalrecharge" stays 0 and shows nothing. A total of 12 opens the
				// dialog with 12 in its text.
				if(total>=10) {
					adapter.rechargeDialog.setContent("您已拥有超过10元话费("+total+")，快去兑换话费吧！");
					adapter.rechargeDialog.show();
				}
			}
		} catch (Exception e) {
			// ignore
		}
	}

}
