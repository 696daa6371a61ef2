/*
 * Handles the reply to the giveupaward request. Like GetAwardCallback, it hides the loading
 * dialog, counts every reply in failCount and ends with notifyTooManyAttempts. It also dismisses
 * the yes/no confirm dialog on every path: network failure, server refusal or an unparseable
 * reply.
 */
package com.norrotix.finger.award;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class GiveUpAwardCallback implements HttpCallback {
	final WinnerAwardDialog dialog;
	GiveUpAwardCallback(WinnerAwardDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public void onFailure() {
		dialog.hideLoadingDialog();
		dialog.confirmDialog.dismiss();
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
		dialog.failCount++;
		try{
			JSONObject rootJson = new JSONObject(result);
			// Starting at -1 sends a reply without a reason field to the error branch, which uses
			// its reasonstring, instead of to the outer catch.
			int reason = -1;
			try{
				reason = rootJson.getInt("reason");
			}catch(Exception t){}

			if(reason == 0){	//放弃领取奖品成功

				Toast.makeText(
						dialog.activity,
						dialog.activity.getResources().getString(R.string.hasgiveupaward),
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				dialog.confirmDialog.dismiss();
				// Only a successful give-up clears the attempt count.
				dialog.failCount = 0;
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
		// Runs after every branch. On success the confirm dialog is already dismissed, and
		// dismissing a dialog that is not showing has no effect.
		dialog.confirmDialog.dismiss();
		dialog.notifyTooManyAttempts();
	}
}
