/*
 * Handles the reply carrying a game's full details. The loading indicator is hidden in every case.
 * Reason 0 parses the productinfo object, replaces fragment.product with it and renders it with
 * showProduct. Other reasons, unparsable bodies and network failures only show a toast.
 */
package com.norrotix.finger.goods;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class GoodsDetailGameInfoCallback implements HttpCallback {

	final GoodsDetailGameFragment fragment;
	
	GoodsDetailGameInfoCallback(GoodsDetailGameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure() {
		Toast.makeText(
				fragment.context,
				fragment.getResources().getString(
						com.norrotix.finger.R.string.neterror3), Toast.LENGTH_SHORT).show();
		fragment.hideLoading();
	}

	@Override
	public void onSuccess(String response) {
		fragment.hideLoading();
		try {
			JSONObject res = new JSONObject(response);
			int result = -1;
			try {
				result = res.getInt("reason");
			} catch (Exception e) {
			}
			if (result == 0) {
				JSONObject detailObject = res.getJSONObject("productinfo");
				// The product is replaced before showProduct, so the click listener's later reads
				// of fragment.product see the parsed details.
				fragment.product = ProductParser2.parseProduct(detailObject);
				fragment.showProduct(fragment.product);
			} else {

				String error = fragment.getResources().getString(
						R.string.trylater);

				try {

					error = res.getString("reasonstring");

				} catch (Exception e) {
				}
				Toast.makeText(fragment.context, error, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e1) {
			String error = fragment.getResources().getString(
					R.string.trylater);
			Toast.makeText(fragment.context, error, Toast.LENGTH_SHORT).show();
		}
	}
}
