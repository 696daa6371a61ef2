// Stand-in for the Umeng social SDK, written for this project: holds the Sina Weibo share content that is set; sends nothing.
package com.umeng.socialize.media;

public class SinaShareContent extends ShareContent {

	public SinaShareContent(UMImage image) {
		super(image);
	}
}
