package com.norrotix.finger.userinfo;

import android.graphics.Bitmap;
import android.view.View;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.net.BitmapUtils;

/**
 *@desc 回调拿到头像的bitmap
 */
class HeadImageLoadListener implements com.b.a.b.f.a_2 {

	final UserInfoActivity activity;

	HeadImageLoadListener(UserInfoActivity userinfoactivity) {
		activity = userinfoactivity;
	}

    @Override
	public void b(String s, View view) {
	}

    @Override
	public void a(String s, View view, Bitmap bitmap) {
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
	public void a(String s, View view, com.b.a.b.a.b_2 imageloadfailreason) {
	}

    @Override
	public void a(String s, View view) {
	}
}
