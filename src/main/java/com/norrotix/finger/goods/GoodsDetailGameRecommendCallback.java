/*
 * Fills the similar-games view on the game detail screen. On reason 0 the productinfo array is
 * parsed into products and bound together with the fragment's shakeInfo and sourceTag.
 */
package com.norrotix.finger.goods;

import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class GoodsDetailGameRecommendCallback implements HttpCallback {

	final GoodsDetailGameFragment fragment;

	GoodsDetailGameRecommendCallback(GoodsDetailGameFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Network failures, like nonzero reasons and parse errors, are dropped without feedback.
	 */
	@Override
	public void onFailure() {
	}

	@Override
	public void onSuccess(String response) {
		try {
			JSONObject res = new JSONObject(response);
			int result = -1;
			try {
				result = res.getInt("reason");
			} catch (Exception e) {
			}
			if (result == 0) {
				JSONArray commentArray = res.getJSONArray("productinfo");
				fragment.similarGoodsView.bindData(
						ProductParser2.parseProducts(commentArray),
						fragment.shakeInfo, fragment.sourceTag);
			}
			// 解析错误，应该不用显示什么
		} catch (Exception e1) {
		}
	}

}
