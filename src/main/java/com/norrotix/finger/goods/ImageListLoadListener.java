/*
 * Receives Universal Image Loader callbacks for one row image of the image list activity's
 * adapter. When a download completes and the row still shows that URI, the adapter scales the
 * bitmap, the row displays it, and the scaled bitmap is stored in the loader's shared memory cache
 * under the URI. Start, failure and cancel do nothing, so a failed load leaves the row as it was.
 */
package com.norrotix.finger.goods;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageListLoadListener implements ImageLoadingListener {
	final ImageListActivity.ImageAdapter holder;
	private final ImageView imageView;
	
	ImageListLoadListener(ImageListActivity.ImageAdapter holder, ImageView imageView) {
		this.holder = holder;
		this.imageView = imageView;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failInfo) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		// A row reused for another picture while this one loaded keeps the other picture.
		if (!imageUri.equals(imageView.getTag())) {
			return;
		}
		// scaleBitmap may yield null; then nothing is shown and nothing is cached.
		Bitmap bm = holder.scaleBitmap(loadedImage);
		if(bm!=null){
			imageView.setImageBitmap(bm);
			ImageLoader imageLoader = ImageLoader.getInstance() ;
			// The loader is a process-wide singleton; it is initialised here with defaults from
			// the adapter's context only if no other code has done so, so the cache put below has
			// a configured loader.
			if( !imageLoader.isInited() ) {
				/*初始化图片加载*/
				imageLoader.init(ImageLoaderConfiguration.createDefault(holder.context)) ;
			}
			/*存入缓存*/
			imageLoader.getMemoryCache().put(imageUri, bm);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

}
