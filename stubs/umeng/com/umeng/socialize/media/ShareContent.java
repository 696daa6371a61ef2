// Stand-in for the Umeng social SDK, written for this project: common holder of a platform's share text, link, title and image; sends nothing.
package com.umeng.socialize.media;

public abstract class ShareContent {
	public String shareContent;
	public String targetUrl;
	public String title;
	public UMImage image;

	ShareContent(UMImage image) {
		this.image = image;
	}

	public void setShareContent(String text) {
		shareContent = text;
	}

	public void setTargetUrl(String url) {
		targetUrl = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
