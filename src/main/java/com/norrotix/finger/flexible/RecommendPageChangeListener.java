/*
 * Keeps RecommendActivity in step with its pager. When a page is selected it asks that page's
 * fragment to reload if empty and checks the matching radio button. Scroll callbacks do nothing.
 */
package com.norrotix.finger.flexible;

import android.support.v4.view.ViewPager;

class RecommendPageChangeListener implements ViewPager.OnPageChangeListener {
	final RecommendActivity activity;

	RecommendPageChangeListener(RecommendActivity activity) {
		this.activity = activity;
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
		RecommenFlexibleFragment fragment = (RecommenFlexibleFragment) activity.pagerAdapter
				.getItem(position);
		if (fragment != null) {
			fragment.reloadIfEmpty();
		}
		// Only page 1 maps to the second radio; every other position checks the first.
		switch (position) {
		case 1:
			activity.secondRadio.setChecked(true);
			break;
		default:
			activity.firstRadio.setChecked(true);
			break;
		}
	}

}
