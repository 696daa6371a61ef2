/*
 * Reads the server's collection status for a game and sets the detail screen's collection icon and
 * fragment.loading to match. A "collected" status shows the collected icon and sets loading. Any
 * other status shows the uncollected selector and clears it.
 */
package com.norrotix.finger.goods;

import android.graphics.drawable.Drawable;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class GoodsDetailGameCollectStatusCallback implements HttpCallback {

	final GoodsDetailGameFragment fragment;
	
	GoodsDetailGameCollectStatusCallback(GoodsDetailGameFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Failures are ignored, leaving the icon as it was.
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
			// A nonzero or missing reason, or an unparsable body, also leaves the icon untouched.
			if (result == 0) {
				if ("collected".equals(res.getString("status"))) {
					Drawable drawable = fragment.getResources().getDrawable(
							R.drawable.icon_gooddetail_collectioned);
					fragment.collectionIcon.setImageDrawable(drawable);
					fragment.loading = true;
				} else {
					Drawable drawable = fragment.getResources().getDrawable(
							R.drawable.selector_gooddetail_collection);
					fragment.collectionIcon.setImageDrawable(drawable);
					fragment.loading = false;
				}
			}
		} catch (Exception e1) {
		}
	}

}
