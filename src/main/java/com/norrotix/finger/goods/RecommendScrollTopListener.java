/*
 * Top button: if the list is scrolled, flags scrollToTop and smooth-scrolls to position 1; the
 * fragment's idle handler repeats this until the top shows.
 */
package com.norrotix.finger.goods;

import android.view.View;

class RecommendScrollTopListener implements View.OnClickListener {

	final RecommendListFragment fragment;
	
	RecommendScrollTopListener(RecommendListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if(fragment.listView.getFirstVisiblePosition()!=0) {
			fragment.scrollToTop = true;
			fragment.listView.smoothScrollToPosition(1);
		}
	}

}
