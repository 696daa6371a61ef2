/*
 * Handles a tab tap by recording the index as the current page, posting it to the page handler
 * with a 50 ms delay so selectPage runs later, and moving the ViewPager to that page at once.
 */
package com.norrotix.finger.concentration;

import com.norrotix.finger.common.view.ScrollTouchView;

class TabScrollListener implements ScrollTouchView.OnTabSelectedListener {
	final ConcentrationMain main;

	TabScrollListener(ConcentrationMain concentrationMain) {
		main = concentrationMain;
	}

	@Override
	public void onTabSelected(int i) {
		main.currentPage = i;
		main.pageHandler.sendEmptyMessageDelayed(i, 50);
		main.viewPager.setCurrentItem(main.currentPage);
	}

}
