/*
 * Handles the image-loading callbacks for one ad row of GalleryAdAdapter. Each of the four
 * callbacks calls the adapter's hideGif, which hides the row's GifView. Only a completed load goes
 * further. The bitmap is passed to BitmapUtils.scaleBitmap with the adapter's screenWidth and
 * shown in the holder's ImageView. It is then put into the shared ImageLoader memory cache under
 * the image URI, and its height is broadcast through the adapter's context with action
 * "action_ad".
 */
package com.norrotix.finger.main;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.framework.net.BitmapUtils;

class AdImageLoadListener implements ImageLoadingListener {
	private final GalleryAdAdapter.AdHolder holder;
	
	final GalleryAdAdapter adapter;

	AdImageLoadListener(GalleryAdAdapter adapter, GalleryAdAdapter.AdHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		adapter.hideGif(false, holder);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		adapter.hideGif(false, holder);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		adapter.hideGif(true, holder);
		// 缩放
		Bitmap bmp = BitmapUtils.scaleBitmap(loadedImage, adapter.screenWidth, -1, false);
		
		// When scaleBitmap gives null, returning here skips setting the image, the cache entry and
		// the broadcast.
		if(bmp == null) {
			return;
		}
		holder.image.setImageBitmap(bmp);
		ImageLoader imageLoader = ImageLoader.getInstance();
		
		// getMemoryCache is read from the singleton loader, so it is initialised with a default
		// configuration first if no one has done so yet.
		if(!imageLoader.isInited())
		{
			imageLoader.init(ImageLoaderConfiguration.createDefault(adapter.context));
		}
		
		imageLoader.getMemoryCache().put(imageUri, bmp);
		
		Intent intent = new Intent();
		intent.setAction("action_ad");
		// The extra carries the pixel height of the scaled bitmap, not of the downloaded one.
		intent.putExtra("adheight", bmp.getHeight());
		adapter.context.sendBroadcast(intent);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		adapter.hideGif(false, holder);
	}

}
