/*
 * Keeps the banner's dot indicator in step with the ViewPager: when a page is selected, its
 * position goes to the helper's DotPageDirector. Scroll events are ignored.
 */
package com.norrotix.finger.main;

import android.support.v4.view.ViewPager;

class AdPageChangeListener implements ViewPager.OnPageChangeListener {

	final AdBannerHelper helper;

	AdPageChangeListener(AdBannerHelper adBannerHelper) {
		helper = adBannerHelper;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		helper.dotDirector.setCurrentPage(position);
	}

}
