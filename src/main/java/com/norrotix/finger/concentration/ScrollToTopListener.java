/*
 * When the first visible row is not position 0, sets refreshingUp and then smooth-scrolls the
 * fragment's list to position 1, not 0; otherwise the click does nothing.
 */
package com.norrotix.finger.concentration;

import android.view.View;

class ScrollToTopListener implements View.OnClickListener {
	final ConcentrationListFragment fragment;

	ScrollToTopListener(ConcentrationListFragment concentrationListFragment) {
		fragment = concentrationListFragment;
	}

	@Override
	public void onClick(View arg0) {
		int firstIndex = fragment.listView.getFirstVisiblePosition();
		if (firstIndex!=0) {
			fragment.refreshingUp = true;
			fragment.listView.smoothScrollToPosition(1);
		}
	}

}
