package com.norrotix.finger.goods;

import android.support.v4.view.ViewPager;

/**
 * Selects the tab of the page swiped to; the tab listener then loads the page.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	final GoodsListFragmentActivity activity;

	PageChangeListener(GoodsListFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.layoutTop.selectTab(position);
	}
}
