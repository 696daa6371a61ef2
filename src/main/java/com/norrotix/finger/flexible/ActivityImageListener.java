/*
 * Receives ImageLoader callbacks for one ActivityAdapter row, and only a completed load does
 * anything. It scales the bitmap to the adapter's itemWidth and shows it in the row's ImageView.
 * The scaled bitmap then replaces the cache entry for the uri, which is the entry
 * ActivityAdapter.recycleBitmaps later finds and recycles.
 */
package com.norrotix.finger.flexible;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norrotix.finger.framework.net.BitmapUtils;

class ActivityImageListener implements ImageLoadingListener {
	final ActivityAdapter adapter;
	private final ImageView imageView;
	ActivityImageListener(ActivityAdapter adapter,ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}
	@Override
	public void onLoadingStarted(String uri, View view) {
	}

	@Override
	public void onLoadingFailed(String uri, View view, FailReason info) {
	}

	@Override
	public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
		// The width is itemWidth and the height argument is -1.0f; if scaleBitmap returns null,
		// nothing is shown or cached.
		Bitmap bitmap = BitmapUtils.scaleBitmap(loadedImage,adapter.itemWidth , -1.0f, false);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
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
