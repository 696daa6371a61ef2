package com.norrotix.finger.goods;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.b.a.b.a.b_2;
import com.b.a.b.f.a_2;

class SimilarGoodImageListener implements a_2 {

	final LinearLayoutSimilarGood layout;
	
	SimilarGoodImageListener(LinearLayoutSimilarGood layout) {
		this.layout = layout;
	}
	
	@Override
	public void a(String imageUri, View view) {

	}

	@Override
	public void a(String imageUri, View view,
			b_2 failInfo) {

	}

	/**
	 * The view is cast to ImageView, so this listener must only be used with image views. The
	 * loaded image is stretched to fill its bounds.
	 */
	@Override
	public void a(String imageUri, View view,Bitmap loadedImage) {
		ImageView imageView = (ImageView)view;
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public void b(String imageUri, View view) {

	}

}
