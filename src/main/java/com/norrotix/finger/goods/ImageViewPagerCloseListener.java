/*
 * Click handler that finishes the image pager activity, closing that screen from whatever view it
 * is set on.
 */
package com.norrotix.finger.goods;

import android.view.View;

class ImageViewPagerCloseListener implements View.OnClickListener {
	final ImageViewPagerActivity activity ;

	ImageViewPagerCloseListener(ImageViewPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish() ;
	}
	
}
