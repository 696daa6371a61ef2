/*
 * Puts the loaded head image into UserInfoActivity.headImageView. A bitmap is scaled through
 * BitmapUtils.scaleBitmap with the activity's maxRetries value, and a null bitmap falls back to
 * the icon_head drawable. Cancelled and failed loads change nothing.
 */
package com.norrotix.finger.userinfo;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import android.graphics.Bitmap;
import android.view.View;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.net.BitmapUtils;

/**
 *@desc 回调拿到头像的bitmap
 */
class HeadImageLoadListener implements ImageLoadingListener {

	final UserInfoActivity activity;

	HeadImageLoadListener(UserInfoActivity userinfoactivity) {
		activity = userinfoactivity;
	}

    @Override
	public void onLoadingCancelled(String s, View view) {
	}

    @Override
	public void onLoadingComplete(String s, View view, Bitmap bitmap) {
		// Any exception while scaling or setting the image is swallowed, leaving the previous
		// image on screen.
		try {
			if (bitmap != null) {
				activity.headImageView.setImageBitmap(BitmapUtils.scaleBitmap(bitmap, activity.maxRetries));
			} else {
				activity.headImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_head));
			}
		} catch (Exception _e) {
		}
	}

    @Override
	public void onLoadingFailed(String s, View view, FailReason imageloadfailreason) {
	}

    @Override
	public void onLoadingStarted(String s, View view) {
	}
}
