// Stand-in for the Umeng social SDK, written for this project: the share platforms the code names; nothing is sent anywhere.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QZONE, SINA
}
