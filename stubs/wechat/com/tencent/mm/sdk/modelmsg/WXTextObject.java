// Stand-in for the WeChat open SDK, written for this project: holds the text of a message; sends nothing.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
