/*
 * When a tab's radio button is checked, reports its index to the tab listener, highlights the tab
 * and scrolls the strip.
 */
package com.norrotix.finger.common.view;

import android.widget.RadioGroup;

class ScrollCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final ScrollTouchView scrollView;

	ScrollCheckedListener(ScrollTouchView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (scrollView.tabListener != null) {
			scrollView.tabListener.onTabSelected(scrollView.tabIdIndex.get(Integer.toString(checkedId)));
		}

		int selectedTabIndex = scrollView.tabIdIndex.get(Integer.toString(checkedId));
		scrollView.highlightTab(selectedTabIndex);

		// 滚动到指定位置
		if (selectedTabIndex > 2) {
			// Keeps the chosen tab third from the left: with tabItemWidth 100, index 5 scrolls to
			// 300, so tab 3 sits at the left edge.
			scrollView.smoothScrollTo(scrollView.tabItemWidth * (selectedTabIndex - 2), 0);
		} else if (selectedTabIndex <= 2) {
			scrollView.smoothScrollTo(0, 0);
		}

	}

}
