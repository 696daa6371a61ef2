/*
 * Closes the image list screen: a click on the view this listener is set on finishes the owning
 * activity.
 */
package com.norrotix.finger.goods;

import android.view.View;

class ImageListCloseListener implements View.OnClickListener {
	final ImageListActivity activity ;

	ImageListCloseListener(ImageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish() ;
	}
	
}
