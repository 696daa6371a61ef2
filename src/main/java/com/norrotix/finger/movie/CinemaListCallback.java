/*
 * Handles the reply to a paged cinema-list request for MovieMainActivity. It hides the loading
 * indicators, reads the page count, adds the parsed cinemas and advances the activity's
 * startIndex. On failure or a nonzero "reason" it shows a toast instead. updateEmptyView runs at
 * the end of both paths, so the empty state follows the list.
 */
package com.norrotix.finger.movie;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.CinemaParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class CinemaListCallback implements HttpCallback{

	final MovieMainActivity activity;

	CinemaListCallback(MovieMainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onFailure() {
		activity.dismissLoading();
		activity.listView.finishLoading();
		Toast.makeText(activity, activity.getResources().getString(R.string.neterror), Toast.LENGTH_SHORT).show(); 
		activity.updateEmptyView();
	}

	@Override
	public void onSuccess(String response) {
		activity.dismissLoading();
		activity.listView.finishLoading();
		JSONObject jo;
		int total = 0;
		try {
			jo = new JSONObject(response);
			// Reason starts at -1, so a missing or non-integer field counts as an error.
			int reason=-1;
			try{
				reason = jo.getInt("reason");
			}catch(Exception e){
				
			}
			if(reason==0){
				try {
					total = jo.getInt("total");
				} catch (Exception e1) {
					
				}
				try {
					// A missing "pagesize" keeps the activity's previous pageSize; if that is 0,
					// the modulo below throws and the outer catch shows the try-later toast.
					activity.pageSize = jo.getInt("pagesize");
				} catch (Exception e1) {
					
				}
				
				// Ceiling division gives the page count, e.g. total 25 and pageSize 10 give 3.
				if(total % activity.pageSize !=0 )
					activity.totalCount = total/activity.pageSize +1 ;
				else
					activity.totalCount = total/activity.pageSize;
				// A startIndex of 0 marks the first page, so old cinemas are cleared first; later
				// pages are appended.
				if(activity.startIndex==0)
					activity.cinemaAdapter.clearCinemas();
				activity.cinemaAdapter.addCinemas(CinemaParser
						.parseList(jo.getJSONArray("cinemalist")));
				if(activity.startIndex==0 && activity.cinemaAdapter.getCount()==0)
				{
					Toast.makeText(activity,
							"该城市的电影院暂不支持通票兑换", Toast.LENGTH_SHORT)
							.show();
				}
			activity.startIndex++;
		}else{
			String resultString = activity.getResources().getString(R.string.trylater);
			try{
				resultString = jo.getString("reasonstring");
			}catch(Exception e){
				
			}
			Toast.makeText(activity, resultString, Toast.LENGTH_SHORT).show();
		} 
	
	} catch (Exception ex) {
			String resultString = activity .getResources().getString(R.string.trylater);
			Toast.makeText(activity, resultString,
					Toast.LENGTH_SHORT).show();
}
	
	activity.updateEmptyView();

 }}
