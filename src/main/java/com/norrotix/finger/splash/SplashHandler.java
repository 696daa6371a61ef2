/*
 * Runs when the splash delay ends, whatever the message: a first run goes to HelpActivity and
 * later runs go to MainTabActivity, and the splash activity is finished either way. The first-run
 * flag is cleared by markNotFirst in HelpActivity and StartClickListener.
 */
package com.norrotix.finger.splash;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.norrotix.finger.main.MainTabActivity;

class SplashHandler extends Handler {

	final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if(activity.prefs.isFirst()){
			Intent intent = new Intent();
			intent.setClass(activity, HelpActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}else{
			Intent intent = new Intent();
			intent.setClass(activity, MainTabActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}

}
