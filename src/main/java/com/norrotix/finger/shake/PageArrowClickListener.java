/*
 * Shared click handler for the two pager arrows: it tells them apart by view id and moves the
 * activity's pager one page back or forward.
 */
package com.norrotix.finger.shake;

import android.view.View;

import com.norrotix.finger.R;

class PageArrowClickListener implements View.OnClickListener {

	final ShakeMainActivity activity;

	PageArrowClickListener(ShakeMainActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// On the first and last pages, ShakePageChangeListener removes this listener from the
		// arrow that points out of range.
		if(v.getId() == R.id.iv_show_left){
			activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() - 1);
		}else if(v.getId() == R.id.iv_show_right){
			activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + 1);
		}
	}
}
