/*
 * Base fragment that reports page start and end to MobclickAgent on resume and pause, under the
 * canonical class name with an optional "_" suffix. setTrackPage(false) skips only the page
 * events; the session resume and pause calls still go to the host activity's application context,
 * so getActivity() must be non-null at those points.
 */
package com.norrotix.finger.base;

import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * Root Fragment，提供一些通用的方法接口
 * 
 * 
 */
@SuppressWarnings("deprecation")
public class BaseFragment extends Fragment {

	private boolean trackPage = true;
	private String pageSuffix;

	protected void setPageSuffix(String suffix) {
		pageSuffix = suffix;
	}
	
	protected void setTrackPage(boolean track) {
		trackPage = track;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (trackPage) {
			if (pageSuffix != null && pageSuffix.trim().length() != 0)
				MobclickAgent.onPageEnd(getClass().getCanonicalName() + "_"
						+ pageSuffix);
			else
				MobclickAgent.onPageEnd(getClass().getCanonicalName());
		}
		MobclickAgent.onPause(getActivity().getApplicationContext());
	}

	@Override
	public void onResume() {
		super.onResume();
		if (trackPage) {
			if (pageSuffix != null && pageSuffix.trim().length() != 0)
				MobclickAgent.onPageStart(getClass().getCanonicalName() + "_"
						+ pageSuffix);
			else
				MobclickAgent.onPageStart(getClass().getCanonicalName());
		}
		MobclickAgent.onResume(getActivity().getApplicationContext());
	}
}
