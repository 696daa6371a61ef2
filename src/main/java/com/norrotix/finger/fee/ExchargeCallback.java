/*
 * Handles the reply to a fee exchange that GoldFeeExchargeActivity started for a fixed amount. On
 * success it shows the activity's fee dialog, subtracts the amount from the stored "curaccumulate"
 * balance and refreshes the displayed balance. Otherwise it toasts the server's reason text or a
 * generic retry message. The loading indicator is hidden on both error and success.
 */
package com.norrotix.finger.fee;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class ExchargeCallback implements HttpCallback {
	
	final GoldFeeExchargeActivity activity;
	/**
	 * Amount in yuan, used both in the dialog text and for the balance deduction.
	 */
	private final int amount;

	
	
	ExchargeCallback(GoldFeeExchargeActivity activity, int amount) {
		this.activity = activity;
		this.amount = amount;
	}
	
	@Override
	public void onError() {
		activity.hideLoading();
		Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String result) {
		JSONObject json;
		int reason;
		String errorMsg;
		activity.hideLoading();
		try {
			json = new JSONObject(result);
			reason = -1;
			try {
				reason = json.getInt("reason");
			} catch(Exception e) {
				// ignore
			}
			if (reason == 0) {
				// 兑换成功

				activity.feeDialog.setContent("成功充入"+amount+"元，请稍后查看手机账户");
				activity.feeDialog.show();
				// 把余额减掉
				int cur = activity.userInfo.getInt("curaccumulate");
				cur = cur - amount;
				activity.userInfo.setInt("curaccumulate", cur);
				// 更新余额显示
				activity.updateRechargeAmount(activity.userInfo.getInt("curaccumulate"));
			} else {
				// 兑换失败
				errorMsg = activity.getResources().getString(R.string.trylater);
				try {
					errorMsg = json.getString("reasonstring");
				} catch(Exception e) {
					// ignore
				}
				Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Replies that cannot be parsed end here and show the generic message.
			Toast.makeText(activity, activity.getResources().getString(R.string.trylater), Toast.LENGTH_SHORT).show();
		}
	}

}
