/*
 * Image-loader listener that resizes FlexibleModel1Activity's image to the loaded bitmap's aspect
 * ratio at full screen width. Start, failure and cancel events do nothing.
 */
package com.norrotix.finger.flexible;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Concatenating with an empty string turns the int score into the text shown.
 */
class ImageLoadListener implements ImageLoadingListener {
	final FlexibleModel1Activity activity;

	ImageLoadListener(FlexibleModel1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			DisplayMetrics display = activity.getResources()
					.getDisplayMetrics();
			// Fallback ratio of 250:640 for a bitmap with zero width; for example, a
			// 1080-pixel-wide screen gives 421.
			int height = 250 * display.widthPixels / 640;
			if (loadedImage.getWidth() > 0) {
				// Keeps the bitmap's aspect ratio: a 600x300 bitmap on a 1080-wide screen gives
				// 540.
				height = display.widthPixels * loadedImage.getHeight()
						/ loadedImage.getWidth();
			}
			LayoutParams params = activity.image.getLayoutParams();
			// Existing params get their height changed in place; when there are none, new
			// full-width params are created and set.
			if (params != null) {
				params.height = height;
			} else {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
				activity.image.setLayoutParams(params);
			}
		}

	}
}
