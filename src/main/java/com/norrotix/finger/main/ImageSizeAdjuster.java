/*
 * Image-load listener that sizes the owner's hotImage to fill the screen width once its bitmap has
 * loaded. The start, failure and cancel callbacks do nothing, so the view keeps its earlier size
 * in those cases.
 */
package com.norrotix.finger.main;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageSizeAdjuster implements ImageLoadingListener {
    final AdResponseCallback owner;

    ImageSizeAdjuster(AdResponseCallback adResponseCallback)
    {
        this.owner = adResponseCallback;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // Any exception is swallowed and the view keeps its old size. This includes a null bitmap
        // or params that aren't LinearLayout params.
        try {
            int width = owner.target.screenWidth;
            // The fallback height keeps a 480 by 90 banner ratio. On a 720-pixel-wide screen it
            // gives 90*720/480 = 135.
            int height = 90 * owner.target.screenWidth / 480;
            // keep the image's aspect ratio at full screen width
            if (bitmap.getWidth() > 0) {
                // For example, a 600x200 bitmap on a 720-wide screen gives 720*200/600 = 240.
                // Integer division truncates any remainder.
                height = width * bitmap.getHeight() / bitmap.getWidth();
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) owner.target.hotImage.getLayoutParams();
            lp.height = height;
            lp.width = width;
        }
        catch(Exception e) {
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
