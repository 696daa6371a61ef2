/*
 * Image-loading listener for the product detail screen that acts only when a load completes.
 * Start, failure and cancel callbacks do nothing.
 */
package com.norrotix.finger.goods;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

class GoodsDetailProductImageListener implements ImageLoadingListener {

	final GoodsDetailProductFragment fragment;

	GoodsDetailProductImageListener(GoodsDetailProductFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	/**
	 * A failed load keeps whatever scale type the view already had.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failInfo) {

	}

	// stretch the loaded image to fill its view
	@Override
	public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
		((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

}
