// Stand-in for the Umeng social SDK, written for this project: what a share carried, handed back to the post listener; nothing was sent.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.ShareContent;

public class SocializeEntity {
	public final String descriptor;
	public final String shareContent;
	public final ShareContent shareMedia;

	public SocializeEntity(String descriptor, String shareContent, ShareContent shareMedia) {
		this.descriptor = descriptor;
		this.shareContent = shareContent;
		this.shareMedia = shareMedia;
	}
}
