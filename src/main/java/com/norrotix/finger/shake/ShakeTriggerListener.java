/*
 * Receives shake events and decides what follows. With canShake false, it only shows a toast that
 * today's chances are used up. A user with an empty account who is not in experience mode is sent
 * to the login screen, and everyone else goes on to the activity's onShake.
 */
package com.norrotix.finger.shake;

import android.content.Intent;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.userinfo.LoginActivity;

class ShakeTriggerListener implements ShakeDetector.OnShakeListener {

	final ShakeMainActivity activity;

	ShakeTriggerListener(ShakeMainActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onShake() {
		if(!activity.canShake){
			Toast.makeText(activity.context, "今天摇奖机会用完了，明天再来", Toast.LENGTH_SHORT).show();
			return;
		}

		// Experience mode lets a user without an account go on to shake.
		if("".equals(activity.userInfo.getAccount()) && !activity.userInfo.isExperience()){
			Intent intent = new Intent();
			intent.setClass(activity.context, LoginActivity.class);
			activity.startActivity(intent);

			String loginfirst = activity.getResources().getString(R.string.loginFirst);
			Toast.makeText(activity.context, loginfirst, Toast.LENGTH_SHORT).show();
		}else{
			activity.onShake();
		}
	}

}
