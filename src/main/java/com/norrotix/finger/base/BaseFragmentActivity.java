/*
 * FragmentActivity counterpart of BaseActivity: it hides the title, locks portrait, and reports
 * page and session events to MobclickAgent, with a switch to turn the page events off.
 */
package com.norrotix.finger.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

/**
 * FragmentActivity 基类，提供一些Activity通用的方法和接口
 * 
 * 
 */
@SuppressWarnings("deprecation")
public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * When false, only the page start and end events are skipped; MobclickAgent.onResume and
	 * onPause still run on every resume and pause.
	 */
	private boolean trackPage = true;
	/**
	 * Appended after "_" to the class name when non-blank; it is read at both resume and pause, so
	 * the two reported names match only if it stays unchanged in between.
	 */
	private String pageSuffix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, which subclasses should therefore call only after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	protected void setPageSuffix(String suffix) {
		pageSuffix = suffix;
	}

	protected void setTrackPage(boolean track) {
		trackPage = track;
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if (trackPage) {
			if (pageSuffix != null && pageSuffix.trim().length() != 0)
				MobclickAgent.onPageEnd(getClass().getCanonicalName() + "_"
						+ pageSuffix);
			else
				MobclickAgent.onPageEnd(getClass().getCanonicalName());
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (trackPage) {
			if (pageSuffix != null && pageSuffix.trim().length() != 0)
				MobclickAgent.onPageStart(getClass().getCanonicalName() + "_"
						+ pageSuffix);
			else
				MobclickAgent.onPageStart(getClass().getCanonicalName());
		}
		MobclickAgent.onResume(this);
	}
}
