// A stand-in for the obfuscated image-loader names the code calls, handing on to Universal Image Loader 1.9.2.
package com.b.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.b.a.b.a.b_2;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public interface a_2 extends ImageLoadingListener {
	void a(String uri, View view);

	void a(String uri, View view, Bitmap bitmap);

	void a(String uri, View view, b_2 reason);

	void b(String uri, View view);

	default void onLoadingStarted(String uri, View view) {
		a(uri, view);
	}

	default void onLoadingComplete(String uri, View view, Bitmap bitmap) {
		a(uri, view, bitmap);
	}

	default void onLoadingFailed(String uri, View view, FailReason reason) {
		a(uri, view, new b_2(reason));
	}

	default void onLoadingCancelled(String uri, View view) {
		b(uri, view);
	}
}
