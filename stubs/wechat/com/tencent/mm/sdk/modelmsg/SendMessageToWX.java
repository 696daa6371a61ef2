// Stand-in for the WeChat open SDK, written for this project: the send-message request the code fills in; nothing is sent.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req {
		/** A chat with one contact. */
		public static final int WXSceneSession = 0;
		/** The user's timeline (moments). */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
