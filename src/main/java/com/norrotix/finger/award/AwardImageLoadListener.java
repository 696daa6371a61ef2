/*
 * Receives image-loader callbacks for the award detail screen. When a download completes, it
 * scales the bitmap to the display width, shows it in the activity's awardImage and stores the
 * scaled copy in the loader's memory cache under the same URI. Start, failure and cancel events
 * are ignored.
 */
package com.norrotix.finger.award;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norrotix.finger.framework.net.BitmapUtils;

class AwardImageLoadListener implements ImageLoadingListener {

    final AwardDetailActivity activity;

    AwardImageLoadListener(AwardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failInfo) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {      //图片加载完成回调

        // The bitmap is scaled to the display's pixel width. A null result leaves the view
        // unchanged and nothing is cached.
        Bitmap b = BitmapUtils.scaleBitmap(bitmap, activity.getResources().getDisplayMetrics().widthPixels, -1.0F, false);

        if (b != null) {
            activity.awardImage.setImageBitmap(b);
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The singleton is initialised with the default configuration if nothing has
            // configured it yet, because getMemoryCache needs an initialised loader.
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
            }

            // The cache entry for imageUri now holds the scaled bitmap rather than the one the
            // loader delivered.
            imageLoader.getMemoryCache().put(imageUri, b);
        }

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
