/*
 * Keeps the pager activity's page indicator in step with the ViewPager: each newly selected page
 * index is passed to the indicator, while scroll progress and scroll state changes are ignored.
 */
package com.norrotix.finger.goods;

import android.support.v4.view.ViewPager;

class ImageViewPagerPageListener implements ViewPager.OnPageChangeListener {
	final ImageViewPagerActivity activity ;

	ImageViewPagerPageListener(ImageViewPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int pageIndex) {
		activity.pageIndicator.setCurrentPage(pageIndex);
	}

}
