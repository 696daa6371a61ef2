/*
 * Receives avatar load results for the person-center fragment; it acts only on completion, and the
 * start, failure and cancel callbacks do nothing.
 */
package com.norrotix.finger.shake;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norrotix.finger.R;
import com.norrotix.finger.framework.net.BitmapUtils;

class HeadImageListener implements ImageLoadingListener{
	final PersonCenterFragment fragment;
	
	HeadImageListener(PersonCenterFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failInfo) {
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		try{
			// A null bitmap falls back to the default head drawable. Otherwise the bitmap is
			// passed through BitmapUtils.processBitmap with the fragment's maxCount before
			// display. Any exception is swallowed, leaving the avatar as it was.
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
