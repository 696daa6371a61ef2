/*
 * Puts a loaded avatar into the fragment's avatarImage, made round by toRoundBitmap with the
 * fragment's defaultCount. If no bitmap arrives, it shows the icon_head drawable. Only completion
 * acts: start, failure and cancel leave the current image. An exception while setting the image is
 * swallowed.
 */
package com.norrotix.finger.userinfo;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norrotix.finger.R;
import com.norrotix.finger.framework.net.BitmapUtils;

class MyHeadImageListener implements ImageLoadingListener  {
	MyHeadImageListener(MyMainFragment myMainFragment) {
		activity = myMainFragment;
	}

	public void onLoadingStarted(String paramString, View paramView) {
	}

	public void onLoadingFailed(String paramString, View paramView, FailReason failReason) {
	}

	public void onLoadingComplete(String paramString, View paramView, Bitmap bitmap) {
		try {
			if (bitmap != null)
				activity.avatarImage.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap, activity.defaultCount));
			else
				activity.avatarImage.setImageDrawable(activity.rootView.getContext().getResources().getDrawable(R.drawable.icon_head));
		} catch (Exception exception) {
		}
	}

	public void onLoadingCancelled(String paramString, View paramView) {
	}

	final MyMainFragment activity;
}
