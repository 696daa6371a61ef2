package com.norrotix.finger.userinfo;

import android.graphics.Bitmap;
import android.view.View;

import com.b.a.b.a.b_2;
import com.b.a.b.f.a_2;
import com.norrotix.finger.R;
import com.norrotix.finger.framework.net.BitmapUtils;

class HeadImageLoadListener2 implements a_2  {
	HeadImageLoadListener2(MyMainFragment paramMyMainFragment) {
		activity = paramMyMainFragment;
	}

	public void a(String paramString, View paramView) {
	}

	public void a(String paramString, View paramView, b_2 paramFailReason) {
	}

	public void a(String paramString, View paramView, Bitmap paramBitmap) {
		try {
			if (paramBitmap != null)
				activity.avatarImage.setImageBitmap(BitmapUtils.toRoundBitmap(paramBitmap, activity.defaultCount));
			else
				activity.avatarImage.setImageDrawable(activity.rootView.getContext().getResources().getDrawable(R.drawable.icon_head));
		} catch (Exception localException) {
		}
	}

	public void b(String paramString, View paramView) {
	}

	final MyMainFragment activity;
}
