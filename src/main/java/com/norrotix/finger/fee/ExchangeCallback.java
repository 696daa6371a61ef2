/*
 * Handles a paged award-list response for GoldExchargeActivity. On success with reason 0 it
 * derives the page count from totals and pagesize, replaces the list on the first page or appends
 * otherwise, and advances startIndex by one. Any other reason, or a parse failure, shows a toast
 * with the server's reasonstring or a generic retry message. Every path ends the pull-to-refresh
 * and updates the empty view.
 */
package com.norrotix.finger.fee;

import android.widget.Toast;

import com.norrotix.finger.R;

import java.util.ArrayList;

import org.json.JSONObject;

import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.framework.http.HttpCallback;

class ExchangeCallback implements HttpCallback {

	final GoldExchargeActivity activity;

	ExchangeCallback(GoldExchargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError() {
		Toast.makeText(this.activity, "网络连接失败", Toast.LENGTH_SHORT).show();
		this.activity.listView.onRefreshComplete();
		this.activity.updateEmptyView();
	}

	@Override
	public void onSuccess(String response) {
		this.activity.listView.onRefreshComplete();
		try {
			JSONObject json = new JSONObject(response);
			if (json.getInt("reason") == 0) {
				int i = 0;
				try {
					i = json.getInt("totals");
				} catch (Exception e) {
					i = 0;
				}
				try {
					this.activity.pageSize = json.getInt("pagesize");
				} catch (Exception e) {
				}
				try {
					// Ceiling division: 45 totals at a pagesize of 20 give 3 pages; a missing
					// pagesize keeps the activity's previous value.
					if (i % this.activity.pageSize != 0)
						this.activity.totalCount = (1 + i
								/ this.activity.pageSize);
					else
						this.activity.totalCount = (i / this.activity.pageSize);
				} catch (Exception e) {
				}
				// startIndex counts pages, not items, so 0 means the first page and the old items
				// are dropped.
				if (this.activity.startIndex == 0) {
					this.activity.adapter.clearItems();
				}
				ArrayList<AwardParser.Award> awards = AwardParser.parseList(json
						.getJSONArray("awardinfo"));
				this.activity.adapter.addItems(awards);
				this.activity.adapter.notifyDataSetChanged();
				this.activity.startIndex = (1 + this.activity.startIndex);
			}else{
                String str = this.activity.getResources().getString(R.string.trylater);
                try{
                	str = json.getString("reasonstring");
                }catch (Exception e){}
                Toast.makeText(this.activity,str,Toast.LENGTH_SHORT).show();			
			}
		}catch (Exception e){
            String str = this.activity.getResources().getString(R.string.trylater);
            Toast.makeText(this.activity,str,Toast.LENGTH_SHORT).show();
		}
		this.activity.updateEmptyView();
	}
}
