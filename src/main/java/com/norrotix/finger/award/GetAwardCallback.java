/*
 * Handles the reply to the getaward request built by WinnerAwardDialog. Every reply, failed or
 * not, hides the loading dialog, adds one to the dialog's failCount and ends with
 * notifyTooManyAttempts. Repeated unsuccessful attempts therefore close the dialog.
 */
package com.norrotix.finger.award;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class GetAwardCallback implements HttpCallback{
	final WinnerAwardDialog dialog;
	GetAwardCallback(WinnerAwardDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public void onFailure() {
		dialog.hideLoadingDialog();
		Toast.makeText(
				dialog.activity,
				dialog.activity.getResources().getString(R.string.neterror3),
				Toast.LENGTH_SHORT).show();
		dialog.failCount++;
		dialog.notifyTooManyAttempts();
	}
	
	@Override
	public void onSuccess(String result) {
		dialog.hideLoadingDialog();
		// The count rises before parsing, and only reason 0 clears it. For example, six non-zero
		// replies in a row leave failCount at 6, which closes the dialog.
		dialog.failCount++;
		try{
			JSONObject rootJson = new JSONObject(result);
			int reason = rootJson.getInt("reason");
			
			if(reason == 0){
				//成功领取奖品
				Toast.makeText(dialog.getContext(),"已成功领取" + dialog.awardInfo.name, Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				// Cleared after dismissing, so the final notifyTooManyAttempts sees 0 and shows no
				// limit toast.
				dialog.failCount = 0;
				dialog.awardReceived = true;
			}else{
				String errString = dialog.getContext().getResources().getString(R.string.trylater);
				try{
					errString = rootJson.getString("reasonstring");
				}catch(Exception t){}
				Toast.makeText(dialog.getContext(),errString, Toast.LENGTH_SHORT).show();
			}
			
		}catch(Exception t){
			String errString = dialog.getContext().getResources().getString(R.string.trylater);
			Toast.makeText(dialog.getContext(),errString, Toast.LENGTH_SHORT).show();
		}
		dialog.notifyTooManyAttempts();
		
	}
}
