// A stand-in for the obfuscated image-loader names the code calls, handing on to Universal Image Loader 1.9.2.
package com.b.a.b;

import android.content.Context;

public class ImageLoaderConfiguration extends e_2 {
	private ImageLoaderConfiguration(Context context) {
		super(context);
	}

	public static ImageLoaderConfiguration createDefault(Context context) {
		return new ImageLoaderConfiguration(context);
	}
}
