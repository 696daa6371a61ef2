// Stand-in for the WeChat open SDK, written for this project: holds the image bytes of a message; sends nothing.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;
}
