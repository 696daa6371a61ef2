package com.norrotix.finger.main;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.b.a.b.a.b_2;
import com.b.a.b.f.a_2;

class ImageSizeAdjuster implements a_2 {
    final AdResponseCallback owner;

    ImageSizeAdjuster(AdResponseCallback adResponseCallback)
    {
        this.owner = adResponseCallback;
    }

    @Override
    public void a(String imageUri, View view) {

    }

    @Override
    public void a(String imageUri, View view, b_2 failReason) {

    }

    @Override
    public void a(String imageUri, View view, Bitmap bitmap) {
        try {
            int width = owner.target.screenWidth;
            int height = 90 * owner.target.screenWidth / 480;
            // keep the image's aspect ratio at full screen width
            if (bitmap.getWidth() > 0) {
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
    public void b(String imageUri, View view) {

    }
}
