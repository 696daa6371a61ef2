package com.norrotix.finger.goods;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Only the loaded-image callback acts. It casts the view to ImageView, so this listener must serve
 * image views only.
 */
class GoodsDetailProductImageListener implements com.b.a.b.f.a_2 {

	final GoodsDetailProductFragment fragment;

	GoodsDetailProductImageListener(GoodsDetailProductFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(String imageUri, View view) {

	}

	@Override
	public void a(String imageUri, View view,
			com.b.a.b.a.b_2 failInfo) {

	}

	// stretch the loaded image to fill its view
	@Override
	public void a(String imageUri, View v, Bitmap loadedImage) {
		((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public void b(String imageUri, View view) {
	}

}
