/*
 * Handles a tap on a column entry in ShoperActivity. It calls sendTaskNotify, then logs a
 * MobclickAgent event with the view's tag_first name and the session location. Last, it opens
 * WebShopActivity with the view's plain tag as the address to load.
 */
package com.norrotix.finger.search;

import android.content.Intent;
import android.view.View;

import com.norrotix.finger.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

class ColumnClickListener implements View.OnClickListener {

	final ShoperActivity activity;
	
	ColumnClickListener(ShoperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		activity.sendTaskNotify();
		
		String name = (String) v.getTag(R.id.tag_first);
		
		Map<String , String> map = new HashMap<String, String>();
		map.put("key", name);
		map.put("location", activity.userSession.getLocation());
		
		MobclickAgent.onEvent(activity, "event_search_column", map);

		Intent intent = new Intent();
		intent.setClass(activity, WebShopActivity.class);
		// WebShopActivity loads the extra_param extra as its URL, so the plain tag must hold the
		// page address.
		intent.putExtra("extra_param", (String) v.getTag());
		activity.startActivity(intent);
		
	}

}
