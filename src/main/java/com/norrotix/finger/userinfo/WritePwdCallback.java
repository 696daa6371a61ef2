/*
 * Handles the server reply to WritePwdActivity's password request, dismissing the dialog before
 * anything else. When "reason" is 0, it stores the account from activity.params, the entered
 * password and any invite code. It then broadcasts ACTION_REGISTER_FINISH so the register and
 * login screens close, and finishes the activity. Any other reason shows the server's
 * "reasonstring" or a generic retry message.
 */
package com.norrotix.finger.userinfo;

import android.content.Intent;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class WritePwdCallback implements HttpCallback{
	
	final WritePwdActivity activity;
	
	WritePwdCallback(WritePwdActivity writePwdActivity){
		activity = writePwdActivity;
	}

	@Override
	public void onError() {
		activity.dismissLoading();
		Toast.makeText(activity, ""+activity.getResources().getString(R.string.neterror3), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResponse(String res) {
		activity.dismissLoading();
		try{
			JSONObject jsonObj = new JSONObject(res);
			// A missing or non-integer "reason" leaves -1, which takes the failure branch.
			int reason = -1;
			try{
				reason = jsonObj.getInt("reason");
			}catch(Exception e){}
			if(reason==0){
				Toast.makeText(activity, ""+activity.getResources().getString(R.string.operatesuccess), Toast.LENGTH_SHORT).show();
				// The account saved is the activity's params value, not text read from a field.
				activity.userSession.setAccount(activity.params);
				activity.userSession.setPwd(activity.pwdEdit.getText().toString());
				
				// "invitecode" is optional; when it is missing, only the invite number is skipped.
				try{
					String invite_num = jsonObj.getString("invitecode");
					activity.userSession.setString("invite_num", invite_num);
				}catch(Exception e){}
				
				// The broadcast is sent before finish, so the LoginActivity and RegisterActivity
				// receivers close their screens as well.
				Intent intent = new Intent(RegisterActivity.ACTION_REGISTER_FINISH);
				activity.sendBroadcast(intent);
				
				activity.finish();
			}else{
				String reasonString = activity.getResources().getString(R.string.trylater);
				try{
					reasonString = jsonObj.getString("reasonstring");
				}catch(Exception e){}
				Toast.makeText(activity, ""+reasonString, Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			String reasonString = activity.getResources().getString(R.string.trylater);
			Toast.makeText(activity, ""+reasonString, Toast.LENGTH_SHORT).show();
		}
	}
	
}
