/*
 * Handles the reply to buyProduct. On reason 0 it opens the returned website inside
 * WebGoodsActivity; otherwise it shows the server's reasonstring or a generic retry message.
 */
package com.norrotix.finger.personcenter;

import android.content.Intent;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;
import com.norrotix.finger.goods.WebGoodsActivity;

import org.json.JSONObject;

class BuyProductCallback implements HttpCallback {
	final CenterListAdapter adapter;

	BuyProductCallback(CenterListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onError() {
		adapter.hideLoading();
		String text = adapter.context.getResources().getString(R.string.neterror3);
		Toast.makeText(adapter.context, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResponse(String response) {
		adapter.hideLoading();
		try {
			JSONObject jsonObj = new JSONObject(response);
			// Starts at -1 so a reply without a usable reason takes the failure branch instead of
			// throwing.
			int reason = -1;
			try {
				reason = jsonObj.getInt("reason");
			} catch (Exception ex) {

			}
			if (reason == 0) {
				// A success reply without "website" throws here and ends in the outer catch's
				// generic toast.
				String website = jsonObj.getString("website");
				Intent intent = new Intent();
				intent.setClass(adapter.context, WebGoodsActivity.class);
				intent.putExtra("extra_param", website);
				adapter.context.startActivity(intent);
			} else {
				// The resource text is the fallback when the reply carries no reasonstring.
				String reasonstring = adapter.context.getResources().getString(R.string.trylater);
				try {
					reasonstring = jsonObj.getString("reasonstring");
				} catch (Exception ex) {

				}
				Toast.makeText(adapter.context, reasonstring, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			String text = adapter.context.getResources().getString(R.string.trylater);
			Toast.makeText(adapter.context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
