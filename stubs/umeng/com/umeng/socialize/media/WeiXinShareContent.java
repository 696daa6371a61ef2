// Stand-in for the Umeng social SDK, written for this project: holds the WeChat chat share content that is set; sends nothing.
package com.umeng.socialize.media;

public class WeiXinShareContent extends ShareContent {

	public WeiXinShareContent() {
		super(null);
	}
}
