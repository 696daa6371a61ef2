/*
 * Fills MainActivity's banner from the server reply and restarts its auto-scroll. The loading gif
 * is hidden on every outcome. On reason 0 the banner is emptied and award and product entries are
 * added; each section is skipped if its array is missing or fails to parse. The dots are then
 * rebuilt for the new count, the gallery returns to item 0, and message 1 is scheduled five
 * seconds out.
 */
package com.norrotix.finger.main;

import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.common.AppLog;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class HomeDataCallback implements HttpCallback {
	final MainActivity activity;
	
	HomeDataCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFailure() {
		activity.adGif.setVisibility(View.GONE);

		if (activity.isDetached()) {
			return;
		}
		Toast.makeText(activity.rootView.getContext(), "活动请求失败",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String content) {
		activity.adGif.setVisibility(View.GONE);

		AppLog.log("MainActivity", ">>>>>>>>>>>>>>" + content);
		try {
			JSONObject json = new JSONObject(content);

			int reason = -1;
			try {
				reason = json.getInt("reason");
			} catch (Exception e) {
			}

			if (reason == 0) {

				activity.bannerAdapter.clear();
				// The old dots are removed here, and initDots rebuilds them once the new items are
				// in.
				activity.dotPageDirector.removeAllViews();
				activity.bannerAdapter.notifyDataSetChanged();

				try {
					activity.bannerAdapter.addAdItems(AwardParser
							.parseList(json.getJSONArray("activityinfo")));
				} catch (Exception e) {
				}

				try {
					activity.bannerAdapter.addGoodsItems(ProductParser2
							.parseProducts(json.getJSONArray("productinfo")));
				} catch (Exception e) {
				}

				activity.bannerAdapter.notifyDataSetChanged();
				// Removing any pending message 1 before sending a new one keeps a single scroll
				// timer running.
				activity.handler.removeMessages(1);
				activity.dotPageDirector.initDots(activity.bannerAdapter.getCount(), 0);
				activity.bannerGallery.setSelection(0);
				activity.handler.sendEmptyMessageDelayed(1, 5000L);
			} else {
				// A nonzero reason goes through the same catch as a parse error, so both show the
				// same toast.
				throw new Exception();
			}
		} catch (Exception e) {
			Toast.makeText(activity.rootView.getContext(), "活动请求失败",
					Toast.LENGTH_SHORT).show();
		}
	}
}
