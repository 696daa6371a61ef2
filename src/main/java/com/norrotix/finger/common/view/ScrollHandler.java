/*
 * Polls the scroll position every 150 ms; once it is unchanged between two polls, scrolling has
 * stopped and the view snaps to a tab.
 */
package com.norrotix.finger.common.view;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {
	final ScrollTouchView scrollView;

	ScrollHandler(ScrollTouchView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void handleMessage(Message msg) {
		if (scrollView.tabOffset == scrollView.getScrollX()) {
			scrollView.snapToTab();
		} else {
			scrollView.scrollHandler.sendEmptyMessageDelayed(0, 150);
			scrollView.tabOffset = scrollView.getScrollX();
		}
	}
}
