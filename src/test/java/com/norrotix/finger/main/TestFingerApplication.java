package com.norrotix.finger.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The app under Robolectric (found by its name): a test's image loads display through a handler that drops them once
 * the test is over, so a load still running when one test ends can't reach the next test's start.
 */
public class TestFingerApplication extends FingerApplication implements TestLifecycleApplication {
	private volatile boolean over;

	@Override
	public void onCreate() {
		super.onCreate();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void dispatchMessage(Message msg) {
				if (!over) {
					super.dispatchMessage(msg);
				}
			}
		};
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder().handler(handler).build()).build());
	}

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		over = true;
		ImageLoader.getInstance().destroy();
	}
}
