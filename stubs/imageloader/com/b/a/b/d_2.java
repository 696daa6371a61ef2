// A stand-in for the obfuscated image-loader names the code calls, handing on to Universal Image Loader 1.9.2.
package com.b.a.b;

import android.widget.ImageView;

import com.b.a.a.b.d;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class d_2 {
	private final com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	d_2() {
	}

	public static d_2 a() {
		return ImageLoader.getInstance();
	}

	public boolean b() {
		return loader.isInited();
	}

	public void a(e_2 configuration) {
		loader.init(configuration.configuration);
	}

	public void a(String uri, ImageView view) {
		loader.displayImage(uri, view);
	}

	public void a(String uri, ImageView view, ImageLoadingListener listener) {
		loader.displayImage(uri, view, listener);
	}

	public void a(String uri, ImageLoadingListener listener) {
		loader.loadImage(uri, listener);
	}

	public d c() {
		return new d(loader.getMemoryCache());
	}

	public void g() {
		loader.clearDiskCache();
	}
}
