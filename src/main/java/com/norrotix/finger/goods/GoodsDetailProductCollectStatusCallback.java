/*
 * Reads the server's collection status for a goods item and, while the fragment is attached, sets
 * the collection icon and fragment.collected to match. A "collected" status shows the filled icon;
 * any other status shows the selector icon.
 */
package com.norrotix.finger.goods;

import android.graphics.drawable.Drawable;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class GoodsDetailProductCollectStatusCallback implements HttpCallback {

	final GoodsDetailProductFragment fragment;

	GoodsDetailProductCollectStatusCallback(GoodsDetailProductFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Failures are ignored, and the icon keeps its current state.
	 */
	@Override
	public void onFailure() {

	}

	@Override
	public void onSuccess(String response) {
		if (!fragment.isDetached()) {
			try {
				JSONObject res = new JSONObject(response);
				int result = -1;
				try {
					result = res.getInt("reason");
				} catch (Exception e) {
				}
				// A nonzero or missing reason, or a reply without status, changes nothing.
				if (result == 0) {
					if ("collected".equals(res.getString("status"))) {
						Drawable drawable = fragment.rootView.getContext()
								.getResources()
								.getDrawable(R.drawable.iv_collection_2);
						fragment.collectionIcon.setImageDrawable(drawable);
						fragment.collected = true;
					} else {
						Drawable drawable = fragment.rootView.getContext()
								.getResources()
								.getDrawable(R.drawable.selector_btn_collection);
						fragment.collectionIcon.setImageDrawable(drawable);
						fragment.collected = false;
					}
				}
			} catch (Exception e1) {
			}
		}
	}

}
