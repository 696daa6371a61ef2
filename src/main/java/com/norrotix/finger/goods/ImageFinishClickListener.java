/*
 * Finishes the ImageListActivity passed to its constructor whenever the view it is set on is
 * clicked.
 */
package com.norrotix.finger.goods;

import android.view.View;

/*关闭商品图片*/
class ImageFinishClickListener implements View.OnClickListener {
	final ImageListActivity activity;

	ImageFinishClickListener(ImageListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
