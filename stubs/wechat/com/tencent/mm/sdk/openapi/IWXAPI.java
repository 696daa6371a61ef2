// Stand-in for the WeChat open SDK, written for this project: the app's handle to WeChat; the stand-in accepts every request and sends nothing.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
