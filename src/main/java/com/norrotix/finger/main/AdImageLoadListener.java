package com.norrotix.finger.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.norrotix.finger.framework.net.BitmapUtils;

/**
 * Every callback hides the adapter's gif for this holder; only the one carrying a bitmap also
 * shows the image.
 */
class AdImageLoadListener implements com.b.a.b.f.a_2 {
	private final GalleryAdAdapter.AdHolder holder;
	
	final GalleryAdAdapter adapter;

	AdImageLoadListener(GalleryAdAdapter adapter, GalleryAdAdapter.AdHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void a(String imageUri, View view) {
		adapter.hideGif(false, holder);
	}

	@Override
	public void a(String imageUri, View view, com.b.a.b.a.b_2 failReason) {
		adapter.hideGif(false, holder);
	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		adapter.hideGif(true, holder);
		// 缩放
		Bitmap bmp = BitmapUtils.scaleBitmap(loadedImage, adapter.screenWidth, -1, false);
		
		// With no scaled bitmap nothing is shown or broadcast; the gif is already hidden.
		if(bmp == null) {
			return;
		}
		holder.image.setImageBitmap(bmp);
		d_2 imageLoader = d_2.a();
		
		if(!imageLoader.b())
		{
			imageLoader.a(e_2.a(adapter.context));
		}
		
		imageLoader.c().a(imageUri, bmp);
		
		Intent intent = new Intent();
		intent.setAction("action_ad");
		// Receivers get the scaled bitmap's height in pixels, after scaling to screen width.
		intent.putExtra("adheight", bmp.getHeight());
		adapter.context.sendBroadcast(intent);
	}

	@Override
	public void b(String imageUri, View view) {
		adapter.hideGif(false, holder);
	}

}
