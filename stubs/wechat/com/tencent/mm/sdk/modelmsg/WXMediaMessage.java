// Stand-in for the WeChat open SDK, written for this project: holds the message fields the code sets; sends nothing.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public String title;
	public String description;
	public Bitmap thumbImage;
	public IMediaObject mediaObject;

	/** The body of a message: text, image or app data. */
	public interface IMediaObject {
	}

	public void setThumbImage(Bitmap thumb) {
		thumbImage = thumb;
	}
}
