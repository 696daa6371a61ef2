/*
 * Applies a user info reply to UserInfoActivity after dismissing its loading indicator. Reason 0
 * builds a UserInfo from the JSON, fills in the activity's account and its userName as the
 * password, saves it through userSession and displays it. Reasons 2 and 15 show the not-registered
 * message and go to LoginActivity. Any other reason goes to LoginActivity without a message. In
 * each of those cases this activity finishes.
 */
package com.norrotix.finger.userinfo;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.UserInfo;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

/**
 *@desc 用户信息handle
 */
class UserInfoResponseHandler implements HttpCallback {

	final UserInfoActivity activity;

	UserInfoResponseHandler(UserInfoActivity userinfoactivity) {
		activity = userinfoactivity;
	}

    @Override
	public void onFailure() {
		activity.dismissLoading();
		Toast.makeText(activity, activity.getResources().getString(R.string.neterror3), Toast.LENGTH_SHORT).show();
	}

    @Override
	public void onSuccess(String s) {
		activity.dismissLoading();
		// The activity is held as a plain Object and cast to Context wherever a Context is needed.
		Object obj = activity;
		try {
			JSONObject jsonobject = new JSONObject(s);
			int i = -1;
			try {
				i = jsonobject.getInt("reason");
			} catch (Exception _ex) {
			}
			if (i == 0) {
				activity.userInfo = new UserInfo();
				activity.userInfo.populate(jsonobject);
				// account and password are set after populate, so they override whatever populate
				// may have put there.
				activity.userInfo.account = activity.account;					
				activity.userInfo.password = activity.userName;
                activity.userSession.saveUserInfo(((Context) (obj)), activity.userInfo);
				activity.showUserInfo(activity.userInfo);
			} else if ((i == 2)||(i==15)) {
                //该手机尚未注册!
                Toast.makeText(((Context) (obj)), activity.getResources().getString(R.string.phoneNoRegister), Toast.LENGTH_SHORT).show();
                Intent intent1 = new Intent();
                intent1.setClass(((Context) (obj)), LoginActivity.class);
                activity.startActivity(intent1);
                activity.finish();
            } else {
				Intent intent = new Intent();
				intent.setClass(((Context) (obj)), LoginActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		} catch (Exception _e) {
			// A body that cannot be parsed leaves the user on this screen with the retry message.
			Toast.makeText(((Context) (obj)), activity.getResources().getString(R.string.trylater), Toast.LENGTH_SHORT).show();
		}
	}
}
