package com.norrotix.finger.userinfo;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norrotix.finger.R;
import com.norrotix.finger.framework.net.BitmapUtils;

class MyHeadImageListener implements ImageLoadingListener  {
	MyHeadImageListener(MyMainFragment paramMyMainFragment) {
		activity = paramMyMainFragment;
	}

	public void onLoadingStarted(String paramString, View paramView) {
	}

	public void onLoadingFailed(String paramString, View paramView, FailReason paramFailReason) {
	}

	public void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap) {
		try {
			if (paramBitmap != null)
				activity.avatarImage.setImageBitmap(BitmapUtils.toRoundBitmap(paramBitmap, activity.defaultCount));
			else
				activity.avatarImage.setImageDrawable(activity.rootView.getContext().getResources().getDrawable(R.drawable.icon_head));
		} catch (Exception localException) {
		}
	}

	public void onLoadingCancelled(String paramString, View paramView) {
	}

	final MyMainFragment activity;
}
