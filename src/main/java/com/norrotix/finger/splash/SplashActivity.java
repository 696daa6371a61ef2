/*
 * Splash screen. On creation it schedules a message on SplashHandler for 2200 ms later, which
 * opens the guide or the main screen. Meanwhile it starts city location, turns off Umeng's
 * automatic activity duration tracking and sends a version check, whose reply VersionCheckCallback
 * stores in prefs. On destroy it drops the pending message and frees the bitmap behind the image
 * view's background.
 */
package com.norrotix.finger.splash;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.CityLocator;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.framework.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	private static final String TAG = "SplashActivity";

	UserPrefs prefs;

	/**
	 * Holds this activity so that, when the delay ends, it can read prefs and start the next
	 * screen.
	 */
	Handler handler = new SplashHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		prefs = new UserPrefs(this);

		handler.sendEmptyMessageDelayed(0, 2200);

		//开启定位
		CityLocator.getInstance().locate(getApplicationContext());

		//禁止默认友盟的activity的统计方式
		MobclickAgent.openActivityDurationTrack(false);

		//检查版本
		checkVersion();
	}

	private HttpRequest requester;

	/**
	 * Each field is put in its own try, so one failed put does not skip the rest.
	 */
	private void checkVersion() {
		requester = new HttpRequest(new VersionCheckCallback(this));

		JSONObject json = new JSONObject();
        try {
			json.put("command", "checkversion");
		} catch (Exception e) {}

        try {
			// Sends the stored account when there is one; with an empty account, the MAC value
			// from prefs is sent instead.
			if("".equals(prefs.getAccount()))
				json.put("account", prefs.getMac());
			else
				json.put("account", prefs.getAccount());
		} catch (Exception e) {}

        try {
        	json.put("clienttype", "android");
        } catch (Exception e){}

        try {
        	json.put("version", ApiActions.apiVersion);
        } catch (Exception e){}

        try {
        	json.put("clientos", "android");
        } catch (Exception e){}

		requester.request("http://www.lottery-app.example/app142/", json.toString());
	}

	@Override
	protected void onDestroy() {
		// Removes the pending delayed message, so a splash closed early does not start another
		// screen.
		handler.removeCallbacksAndMessages(null);
		// A missing view or a background that is not a BitmapDrawable throws and is swallowed, and
		// garbage collection is still requested in finally.
		try {
			View view = findViewById(R.id.imageView);
			BitmapDrawable background = (BitmapDrawable) view.getBackground();
			// Detaches the drawable from the view and clears its callback before recycling, so the
			// view no longer refers to the recycled bitmap.
			view.setBackgroundResource(0);
			background.setCallback(null);
			Bitmap bitmap = background.getBitmap();
			if(bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
		} catch (Exception e) {
		}finally{
			System.gc();
		}

		super.onDestroy();
	}
}
