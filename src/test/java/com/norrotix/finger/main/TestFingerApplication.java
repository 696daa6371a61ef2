package com.norrotix.finger.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norrotix.finger.App;
import com.norrotix.finger.common.CityLocator;
import com.norrotix.finger.common.prefs.SearchDatabase;
import com.norrotix.finger.framework.download.DownloadManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The app under Robolectric (found by its name). Each test runs as a new process would: the app's process-wide
 * singletons start afresh, and a test's image loads display through a handler that drops them once the test is over,
 * so a load still running when one test ends can't reach the next test's start.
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
		for (Class<?> type : new Class<?>[] { CityLocator.class, DownloadManager.class, SearchDatabase.class }) {
			try {
				Field instance = type.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		App.closeAll();
		over = true;
		ImageLoader.getInstance().destroy();
	}
}
