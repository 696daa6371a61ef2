// Stand-in for the Umeng social SDK, written for this project: holds the image (URL or drawable id) set on a share; nothing is uploaded.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public final String url;
	public final int resId;

	public UMImage(Context context, String url) {
		this.url = url;
		this.resId = 0;
	}

	public UMImage(Context context, int resId) {
		this.url = null;
		this.resId = resId;
	}
}
