package com.norrotix.finger.award;

import android.graphics.Bitmap;
import android.view.View;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.b.a.b_2;
import com.b.a.b.f.a_2;
import com.norrotix.finger.framework.net.BitmapUtils;

class AwardImageLoadListener implements a_2 {

    final AwardDetailActivity activity;

    AwardImageLoadListener(AwardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String imageUri, View view) {

    }

    @Override
    public void a(String imageUri, View view, b_2 failInfo) {

    }

    @Override
    public void a(String imageUri, View view, Bitmap bitmap) {      //图片加载完成回调

        Bitmap b = BitmapUtils.scaleBitmap(bitmap, activity.getResources().getDisplayMetrics().widthPixels, -1.0F, false);

        if (b != null) {
            activity.awardImage.setImageBitmap(b);
            d_2 imageLoader = d_2.a();
            if (!imageLoader.b()) {
                imageLoader.a(e_2.a(activity));
            }

            imageLoader.c().a(imageUri, b);
        }

    }

    @Override
    public void b(String imageUri, View view) {

    }
}
