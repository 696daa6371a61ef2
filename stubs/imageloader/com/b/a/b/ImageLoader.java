// A stand-in for the obfuscated image-loader names the code calls, handing on to Universal Image Loader 1.9.2.
package com.b.a.b;

import android.widget.ImageView;

import com.b.a.a.b.d;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoader extends d_2 {
	private static final ImageLoader INSTANCE = new ImageLoader();

	private ImageLoader() {
	}

	public static ImageLoader getInstance() {
		return INSTANCE;
	}

	public static ImageLoader a() {
		return INSTANCE;
	}

	public boolean isInited() {
		return b();
	}

	public void init(e_2 configuration) {
		a(configuration);
	}

	public void displayImage(String uri, ImageView view) {
		a(uri, view);
	}

	public void displayImage(String uri, ImageView view, ImageLoadingListener listener) {
		a(uri, view, listener);
	}

	public d getMemoryCache() {
		return c();
	}
}
