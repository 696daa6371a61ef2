/*
 * Keeps the help screen's dot indicator in step with the pager by passing each newly selected page
 * index to it; scroll events are ignored.
 */
package com.norrotix.finger.splash;

import android.support.v4.view.ViewPager;

class HelpPageChangeListener implements ViewPager.OnPageChangeListener {

	final HelpActivity activity;

	HelpPageChangeListener(HelpActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		activity.pageDirector.setCurrentPage(index);
	}

}
