/*
 * Handles loading the wheel picture for RoundGameFragment. The loading dialog is dismissed when
 * loading starts and again on failure or cancellation. A finished bitmap becomes the background of
 * the fragment's surfaceView, while a failed load leaves the background unchanged.
 */
package com.norrotix.finger.game;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 圆盘图片加载回调
 * 
 */
class RoundImageListener implements ImageLoadingListener {
    final RoundGameFragment fragment;

    RoundImageListener(RoundGameFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        fragment.dismissLoading();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
            FailReason failInfo) {
        fragment.dismissLoading();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        fragment.surfaceView.setBackground(loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        fragment.dismissLoading();
    }
}
