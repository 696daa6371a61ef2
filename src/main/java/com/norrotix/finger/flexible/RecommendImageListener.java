/*
 * Receives ImageLoader callbacks for a RecommendAdapter row, and only a completed load acts. It
 * scales the bitmap to the adapter's screenWidth, sets it on the holder's icon, and replaces the
 * cache entry for the uri so recycleBitmaps can later recycle it.
 */
package com.norrotix.finger.flexible;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norrotix.finger.framework.net.BitmapUtils;

class RecommendImageListener implements ImageLoadingListener {
	final RecommendAdapter adapter;
	/**
	 * The icon set on completion comes from this holder, not from the view passed to the callback.
	 */
	private final RecommendAdapter.RecommendViewHolder holder;
	RecommendImageListener(RecommendAdapter adapter,RecommendAdapter.RecommendViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onLoadingStarted(String uri, View view) {
	}

	@Override
	public void onLoadingFailed(String uri, View view, FailReason failInfo) {
	}

	@Override
	public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
		// If scaleBitmap returns null, the placeholder set in getView stays and nothing is cached.
		Bitmap bitmap = BitmapUtils.scaleBitmap(loadedImage,adapter.screenWidth, -1.0f, false);
		if (bitmap != null) {
			holder.icon.setImageBitmap(bitmap);
			ImageLoader loader = ImageLoader.getInstance();
			if (!loader.isInited())
				loader.init(ImageLoaderConfiguration.createDefault(adapter.context));
			
			loader.getMemoryCache().put(uri, bitmap);
		}
	}

	@Override
	public void onLoadingCancelled(String uri, View view) {
	}

}
