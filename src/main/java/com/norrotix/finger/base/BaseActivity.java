/*
 * Base activity that hides the title bar, locks the screen to portrait, and reports each page view
 * to MobclickAgent between onResume and onPause.
 */
package com.norrotix.finger.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

/**
 * Activity 基类，提供一些Activity通用的方法和接口
 * 
 * 
 */
public class BaseActivity extends Activity {
	private String pageSuffix;
	public static final String EXTRA_PARAM = "extra_param";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, so subclasses should set their
		// layout only after calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * The suffix is read at every onResume and onPause, so change it only while paused or the
	 * start and end names will not match; a null or blank suffix reports the bare canonical class
	 * name, while "detail" on class a.b.Foo reports "a.b.Foo_detail".
	 */
	protected void setPageSuffix(String suffix) {
		pageSuffix = suffix;
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (pageSuffix != null && pageSuffix.trim().length() != 0)
			MobclickAgent.onPageEnd(getClass().getCanonicalName() + "_"
					+ pageSuffix);
		else
			MobclickAgent.onPageEnd(getClass().getCanonicalName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (pageSuffix != null && pageSuffix.trim().length() != 0)
			MobclickAgent.onPageStart(getClass().getCanonicalName() + "_"
					+ pageSuffix);
		else
			MobclickAgent.onPageStart(getClass().getCanonicalName());
		MobclickAgent.onResume(this);
	}
}
