/*
 * Image callbacks for similar-goods cards: only a successful load acts, stretching the image with
 * FIT_XY so the bitmap fills the fixed height bindData set; start, failure and cancel leave the
 * view alone.
 */
package com.norrotix.finger.goods;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class SimilarGoodImageListener implements ImageLoadingListener {

	final LinearLayoutSimilarGood layout;
	
	SimilarGoodImageListener(LinearLayoutSimilarGood layout) {
		this.layout = layout;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failInfo) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
		// The view is the ImageView handed to displayImage by bindData, so the cast holds.
		ImageView imageView = (ImageView)view;
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

}
