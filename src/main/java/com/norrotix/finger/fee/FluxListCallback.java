/*
 * Handles one page of flow exchange history for FluxExchargeListActivity and updates the
 * activity's paging fields startIndex, pageSize and totalPages.
 */
package com.norrotix.finger.fee;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.AppLog;
import com.norrotix.finger.common.model.FlowParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

/**
 * Ends the refresh on both paths. A page of history is added (page 0 replaces the list); failures are reported.
 */
class FluxListCallback implements HttpCallback {

	final FluxExchargeListActivity activity;

	FluxListCallback(FluxExchargeListActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onError() {
		activity.listView.stopRefresh();
		String str=activity.getResources().getString(R.string.neterror3);
		Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String data) {
		activity.listView.stopRefresh();
		AppLog.debug("FluxExchargeListActivity", "???????"+data);
		try{
			JSONObject xml=new JSONObject(data);
			// -1 stands for a missing or unreadable reason, so such replies take the failure
			// branch.
			int result=-1;
			try{
				result=xml.getInt("reason");
			}catch(Exception e1){}
			if(result==0){
				int total=xml.optInt("total");
				// pageSize keeps its current value when pagesize is absent; totalPages is the
				// ceiling of total over pageSize, so a total of 45 with pageSize 10 gives
				// (45+9)/10 = 5.
				activity.pageSize=xml.optInt("pagesize", activity.pageSize);
				activity.totalPages=(total+activity.pageSize-1)/activity.pageSize;
				// A startIndex of 0 marks the first page, so old rows are cleared before the new
				// ones are added; startIndex then goes up by one after each successful page.
				if(activity.startIndex==0){
					activity.adapter.clearItems();
				}
				activity.adapter.addItems(FlowParser.parseList(xml.getJSONArray("flowlist")));
				activity.adapter.notifyDataSetChanged();
				activity.startIndex++;
			}else{
				String str=activity.getResources().getString(R.string.trylater);
				try{
					str=xml.getString("reasonstring");
				}catch(Exception e1){}
				Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			// An unparseable body or a missing flowlist ends here with the trylater toast.
			String str=activity.getResources().getString(R.string.trylater);
			Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
		}	
		
	}
}
