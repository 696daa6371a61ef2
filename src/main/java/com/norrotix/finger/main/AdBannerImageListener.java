/*
 * Reacts to the loading of one ad banner image. hideGif gets false when loading starts, fails or
 * is cancelled, and true once the bitmap arrives. The arrived bitmap is scaled to the helper's
 * screen width, shown in the holder's ImageView, and cached. Its height is then broadcast.
 */
package com.norrotix.finger.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.norrotix.finger.framework.net.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class AdBannerImageListener implements ImageLoadingListener {

	final AdBannerHelper helper;
	private final AdBannerHelper.AdViewHolder holder;

	AdBannerImageListener(AdBannerHelper adBannerHelper, AdBannerHelper.AdViewHolder holder) {
		helper = adBannerHelper;
		this.holder = holder;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		helper.hideGif(false, holder);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		helper.hideGif(false, holder);
	}

	@Override
	public void onLoadingComplete(String key, View view, Bitmap bmp) {
		helper.hideGif(true, holder);

		// A null result from scaleBitmap skips the display, the cache and the broadcast.
		bmp = BitmapUtils.scaleBitmap(bmp, helper.screenWidth, -1f, false);
		if (bmp != null) {
			holder.imageView.setImageBitmap(bmp);

			ImageLoader loader = ImageLoader.getInstance();
			if (!loader.isInited()) {
				loader.init(ImageLoaderConfiguration.createDefault(helper.context));
			}
			// The scaled bitmap replaces the cache entry under the load key, so a later load of
			// that key can get the scaled version.
			loader.getMemoryCache().put(key, bmp);
			
			//图片设置到adBanner之后，发送广播通知这个图片的高度
			Intent intent = new Intent();
			intent.setAction("action_ad");
			// This is the height after scaling, so receivers get the banner's height as shown.
			intent.putExtra("adheight", bmp.getHeight());
			helper.context.sendBroadcast(intent);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		helper.hideGif(false, holder);
	}

}
