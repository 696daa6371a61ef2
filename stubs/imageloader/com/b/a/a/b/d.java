// A stand-in for the obfuscated image-loader names the code calls, handing on to Universal Image Loader 1.9.2.
package com.b.a.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

public class d {
	private final MemoryCache cache;

	public d(MemoryCache cache) {
		this.cache = cache;
	}

	public Bitmap a(String key) {
		return cache.get(key);
	}

	public void a(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}

	public void b(String key) {
		cache.remove(key);
	}
}
