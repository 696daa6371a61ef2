/*
 * Receives the picture for one guess row and scales it to a width derived from the screen width.
 * The scaled picture goes into that row's image view and is stored in the loader's memory cache
 * under the same URI. Start, failure and cancel events are ignored, so a failed load leaves the
 * image that getView cleared.
 */
package com.norrotix.finger.game;

import android.graphics.Bitmap;
import android.view.View;

import com.norrotix.finger.framework.net.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 猜医条目图片加载回调
 * 
 */
class GuessImageListener implements ImageLoadingListener {

    final GoldGuessAdapter adapter;
    private final GoldGuessAdapter.ViewHolder holder;

    GuessImageListener(GoldGuessAdapter adapter, GoldGuessAdapter.ViewHolder holder){
        this.adapter = adapter;
        this.holder = holder;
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
        // With a 480 px screen the width is 480 - 18 * 480 / 480 = 462; with 1080 px it is 1080 -
        // 19440 / 480 = 1080 - 40 = 1040, because of integer division.
        Bitmap bitmap = BitmapUtils.scaleBitmap(loadedImage, adapter.screenWidth
                - (18 * adapter.screenWidth) / 480, -1, false);
        if (bitmap != null) {
            holder.imageView.setImageBitmap(bitmap);
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration
                        .createDefault(adapter.context));
            }
            imageLoader.getMemoryCache().put(imageUri, bitmap);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
