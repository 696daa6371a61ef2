/*
 * Tapping any row of the image list finishes the owning activity; position and id are ignored, so
 * every item acts as a close button.
 */
package com.norrotix.finger.goods;

import android.view.View;
import android.widget.AdapterView;

class ImageListItemClickListener implements AdapterView.OnItemClickListener {
	final ImageListActivity activity ;

	ImageListItemClickListener(ImageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.finish() ;
		
	}
	
}
