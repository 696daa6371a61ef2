// Stand-in for the Umeng social SDK, written for this project: holds the QZone share content that is set; sends nothing.
package com.umeng.socialize.media;

public class QZoneShareContent extends ShareContent {

	public QZoneShareContent() {
		super(null);
	}

	public QZoneShareContent(UMImage image) {
		super(image);
	}
}
