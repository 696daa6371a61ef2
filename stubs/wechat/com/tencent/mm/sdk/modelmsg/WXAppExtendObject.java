// Stand-in for the WeChat open SDK, written for this project: holds the app data and extra info of a message; sends nothing.
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public byte[] fileData;
	public String extInfo;
}
