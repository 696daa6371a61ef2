package com.norrotix.finger.flexible;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.b.a.b_2;
import com.b.a.b.f.a_2;
import com.norrotix.finger.framework.net.BitmapUtils;

/**
 * Only the overload that receives a Bitmap does work. The other callbacks are left empty.
 */
class ActivityImageListener implements a_2 {
	final ActivityAdapter adapter;
	private final ImageView imageView;
	ActivityImageListener(ActivityAdapter adapter,ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}
	@Override
	public void a(String uri, View view) {
	}

	@Override
	public void a(String uri, View view, b_2 info) {
	}

	@Override
	public void a(String uri, View view, Bitmap loadedImage) {
		// The image is scaled to the screen width. If the result is null, the view is left as the
		// loader set it.
		Bitmap bitmap = BitmapUtils.scaleBitmap(loadedImage,adapter.itemWidth , -1.0f, false);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			d_2 loader = d_2.a();
			if (!loader.b())
				loader.a(e_2.a(adapter.context));
			
			// The scaled copy goes under the same uri that recycleBitmaps later reads and
			// recycles.
			loader.c().a(uri, bitmap);
		}
	}

	@Override
	public void b(String uri, View view) {
	}

}
