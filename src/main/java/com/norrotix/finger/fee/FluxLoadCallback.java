/*
 * Handles the list of flow packages for FluxExchargeActivity. On success the activity's flowItems
 * list is rebuilt from flowlist and the adapter is refilled from that list, so both hold the same
 * entries; failures only show a toast.
 */
package com.norrotix.finger.fee;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.AppLog;
import com.norrotix.finger.common.model.FlowParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the flow list into activity.flowItems and shows it.
 */
class FluxLoadCallback implements HttpCallback {

	final FluxExchargeActivity activity;

	FluxLoadCallback(FluxExchargeActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onError() {
		
		String message=activity.getResources().getString(R.string.neterror3);
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String data) {
		AppLog.debug("FluxExchargeActivity", ">>>>>>>>>>"+data);
		try{
			JSONObject xml=new JSONObject(data);
			// A missing or non-integer reason leaves -1 and is treated as a failure.
			int result=-1;
			try{
				result=xml.getInt("reason");
			}catch(Exception e1){}
			if(result==0){
				// Clearing before addAll replaces the list instead of appending, so repeated
				// replies do not duplicate packages.
				activity.flowItems.clear();
				JSONArray fluxlist=xml.getJSONArray("flowlist");
				activity.flowItems.addAll(FlowParser.parseList(fluxlist));
				activity.adapter.clearItems();
				activity.adapter.addItems(activity.flowItems);
				// Logs each parsed package's id, gold cost, value and operator at debug level.
				for(int i=0;i<activity.flowItems.size();i++){
					AppLog.debug("FluxExchargeActivity",">>>>>>>>>>>id:"+activity.flowItems.get(i).flowId+",needGold:"+activity.flowItems.get(i).score+",value:"+activity.flowItems.get(i).flowValue+",operator:"+activity.flowItems.get(i).operator);
				}
			}else{
				String message=activity.getResources().getString(R.string.trylater);
				try{
					message=xml.getString("reasonstring");
				}catch(Exception e1){}
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			// An unparseable body or a missing flowlist shows the trylater text.
			String message=activity.getResources().getString(R.string.trylater);
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}	
		
	}
}
