// A stand-in for the obfuscated image-loader names the code calls, handing on to Universal Image Loader 1.9.2.
package com.b.a.b;

import android.content.Context;

public class e_2 {
	final com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

	e_2(Context context) {
		configuration = com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context);
	}

	public static e_2 a(Context context) {
		return new e_2(context);
	}
}
