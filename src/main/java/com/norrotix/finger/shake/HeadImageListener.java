package com.norrotix.finger.shake;

import android.graphics.Bitmap;
import android.view.View;

import com.b.a.b.a.b_2;
import com.b.a.b.f.a_2;
import com.norrotix.finger.R;
import com.norrotix.finger.framework.net.BitmapUtils;

/**
 * Listener for the avatar image; only the overload that receives a bitmap does anything.
 */
class HeadImageListener implements a_2{
	final PersonCenterFragment fragment;
	
	HeadImageListener(PersonCenterFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void a(String imageUri, View view) {
		
	}

	@Override
	public void a(String imageUri, View view,
			b_2 failInfo) {
		
	}

	@Override
	public void b(String imageUri, View view) {
		
	}

	@Override
	public void a(String imageUri, View view, Bitmap bitmap) {
		// A null bitmap falls back to the default head icon. Any exception is dropped, for example
		// one from a fragment that is no longer attached.
		try{
			if(bitmap != null){
				Bitmap b = BitmapUtils.processBitmap(bitmap, fragment.maxCount);
				fragment.avatarView.setImageBitmap(b);
			}else{
				fragment.avatarView.setImageDrawable(fragment.getResources().getDrawable(R.drawable.icon_head));
			}
		}catch(Exception ex){
			
		}
	}

}
