package com.norrotix.finger.flexible;

import android.graphics.Bitmap;
import android.view.View;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.b.a.b_2;
import com.b.a.b.f.a_2;
import com.norrotix.finger.framework.net.BitmapUtils;

/**
 * The image is set through the holder, so it goes to whatever row that holder currently binds.
 */
class RecommendImageListener implements a_2 {
	final RecommendAdapter adapter;
	private final RecommendAdapter.RecommendViewHolder holder;
	RecommendImageListener(RecommendAdapter adapter,RecommendAdapter.RecommendViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void a(String uri, View view) {
	}

	@Override
	public void a(String uri, View view, b_2 failInfo) {
	}

	@Override
	public void a(String uri, View view, Bitmap loadedImage) {
		// The image is scaled to the screen width. A null result leaves the icon unchanged.
		Bitmap bitmap = BitmapUtils.scaleBitmap(loadedImage,adapter.screenWidth, -1.0f, false);
		if (bitmap != null) {
			holder.icon.setImageBitmap(bitmap);
			d_2 loader = d_2.a();
			if (!loader.b())
				loader.a(e_2.a(adapter.context));
			
			// The scaled copy is stored under the same uri that recycleBitmaps reads.
			loader.c().a(uri, bitmap);
		}
	}

	@Override
	public void b(String uri, View view) {
	}

}
