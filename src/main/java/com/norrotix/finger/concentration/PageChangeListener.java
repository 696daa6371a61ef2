package com.norrotix.finger.concentration;

import android.support.v4.view.ViewPager;

/**
 * Selects the tab of the page swiped to; TabScrollListener then loads the page.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	final ConcentrationMain main;

	PageChangeListener(ConcentrationMain concentrationMain) {
		main = concentrationMain;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		main.currentPage = position;
		main.topView.selectTab(position);
	}
}
