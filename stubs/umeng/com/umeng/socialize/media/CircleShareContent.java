// Stand-in for the Umeng social SDK, written for this project: holds the WeChat timeline share content that is set; sends nothing.
package com.umeng.socialize.media;

public class CircleShareContent extends ShareContent {

	public CircleShareContent() {
		super(null);
	}

	public CircleShareContent(UMImage image) {
		super(image);
	}
}
