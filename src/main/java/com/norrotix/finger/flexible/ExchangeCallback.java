/*
 * Handles the reply to the score-exchange request made by GiftExchangeAdapter.exchangeGift. It
 * hides the loading dialog first. On reason 0 it deducts the gift's cost from the stored score and
 * refreshes the score text; any other reply, or a parse error, shows a toast.
 */
package com.norrotix.finger.flexible;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class ExchangeCallback implements HttpCallback {

	/**
	 * Holds the score cost that exchangeGift passes in; onSuccess subtracts it, so a stored 500
	 * with a cost of 120 becomes 380.
	 */
	private final int position;
	private final String giftName;
	final GiftExchangeAdapter adapter;

	ExchangeCallback(GiftExchangeAdapter adapter,int position,String name) {
		this.adapter =adapter;
		this.position = position;
		this.giftName = name;
	}
	@Override
	public void onFailure() {
		adapter.hideLoading();
		Toast.makeText(adapter.context, "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String content) {
		adapter.hideLoading();
		try {
			JSONObject jobj = new JSONObject(content);
			// getInt throws when reason is missing, which lands in the outer catch and shows the
			// trylater text.
			int reason = jobj.getInt("reason");
			if (reason == 0) {
				// 兑换成功，需要扣除积分
				adapter. session.setScore(adapter. session.getScore() - position);
				adapter. scoreText.setText(""+ adapter. session.getScore());
				Toast.makeText(adapter.context, giftName + "兑换成功", Toast.LENGTH_SHORT).show();
			} else {
				String reasonstring = adapter. context.getResources().getString(
						R.string.trylater);
				try {
					reasonstring = jobj.getString("reasonstring");
				} catch (Exception e) {
				}
				Toast.makeText(adapter.context, reasonstring, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			String reasonstring = adapter. context.getResources().getString(
					R.string.trylater);
			Toast.makeText(adapter.context, reasonstring, Toast.LENGTH_SHORT).show();
		}
	}

}
