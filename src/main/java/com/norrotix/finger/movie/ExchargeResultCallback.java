/*
 * Handles the server reply to a ticket exchange on MovieExchargeActivity, hiding the loading
 * indicator first in every case. A failed request, an unparsable body or a nonzero "reason" ends
 * with a toast. Reason 0 shows a success toast, then opens HelpWebActivity on the returned
 * "resulturl" with share text built from the user's invite code.
 */
package com.norrotix.finger.movie;

import android.content.Intent;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;
import com.norrotix.finger.setting.HelpWebActivity;

import org.json.JSONObject;

class ExchargeResultCallback implements HttpCallback{

	final MovieExchargeActivity activity;
	
	ExchargeResultCallback(MovieExchargeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onFailure() {
		activity.hideLoading();
		Toast.makeText(activity, activity.getResources().getString(R.string.neterror), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String response) {
		activity.hideLoading();
		JSONObject jo;
		try {
			jo = new JSONObject(response);
			int reason=-1;
			try{
				reason = jo.getInt("reason");
			}catch(Exception e){
				
			}
			if(reason==0){
				String des="兑换成功";
				Toast.makeText(activity, des, Toast.LENGTH_SHORT).show();
				
			}else{
					String resultString = activity.getResources().getString(R.string.trylater);
					try{
						resultString = jo.getString("reasonstring");
					}catch(Exception e){
						
					}
					Toast.makeText(activity, resultString, Toast.LENGTH_SHORT).show();
					// Returning here keeps the result page from opening after an error, so only
					// the success branch reaches the code below.
					return ;
				} 
		} catch (Exception e) {
			String resultString = activity.getResources().getString(R.string.trylater);
			Toast.makeText(activity, resultString, Toast.LENGTH_SHORT).show();
			return;
		}
		// If "resulturl" or the invite code is missing, this block throws and the catch below
		// skips opening the result page without a message.
		try{
			Intent intent = new Intent();
			intent.setClass(activity, HelpWebActivity.class);
			intent.putExtra("extra_param", jo.getString("resulturl"));
			intent.putExtra("isshare", true);
			intent.putExtra("share_title", "（邀请码："+activity.userAccount.getString("invite_num")+"）去电影院不要钱,爽爆了！");
			intent.putExtra("share_content", "（邀请码："+activity.userAccount.getString("invite_num")+"）去电影院不要钱,爽爆了！");
			activity.startActivity(intent);	
		}catch(Exception e){
			
		}
				
		
	}

}
