package com.norrotix.finger.goods;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.b.a.b_2;
import com.b.a.b.f.a_2;

/**
 * Only the bitmap-delivered callback does anything. The other three callbacks are left empty.
 */
class ImageListLoadListener implements a_2 {
	final ImageListActivity.ImageAdapter holder;
	private final ImageView imageView;
	
	ImageListLoadListener(ImageListActivity.ImageAdapter holder, ImageView imageView) {
		this.holder = holder;
		this.imageView = imageView;
	}
	
	@Override
	public void a(String imageUri, View view) {

	}

	@Override
	public void a(String imageUri, View view,
			b_2 failInfo) {

	}

	@Override
	public void a(String imageUri, View view,
			Bitmap loadedImage) {
		Bitmap bm = holder.scaleBitmap(loadedImage);
		// A null scaled bitmap leaves the view unchanged and caches nothing. The cached entry is
		// the scaled bitmap, not the loaded one.
		if(bm!=null){
			imageView.setImageBitmap(bm);
			d_2 imageLoader = d_2.a() ;
			if( !imageLoader.b() ) {
				/*初始化图片加载*/
				imageLoader.a(e_2.a(holder.context)) ;
			}
			/*存入缓存*/
			imageLoader.c().a(imageUri, bm);
		}
	}

	@Override
	public void b(String imageUri, View view) {

	}

}
