/*
 * Image loading listener for the award detail screen. Only a completed load has an effect; start,
 * failure and cancel are ignored.
 */
package com.norrotix.finger.award;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class DetailAwardImageListener implements ImageLoadingListener {
	final DetailAwardActivity activity;
	DetailAwardImageListener(DetailAwardActivity activity){
		this.activity = activity;
	}
	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The scale type is changed on the activity's image view rather than the passed view, and
		// only once a bitmap has arrived, so any earlier content keeps its scaling.
		activity.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

}
