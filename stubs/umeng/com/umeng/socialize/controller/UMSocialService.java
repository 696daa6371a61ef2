// Stand-in for the Umeng social SDK, written for this project: shares and sign-ins send nothing and report success to the listener.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.media.ShareContent;

public class UMSocialService {

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private ShareContent shareMedia;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String text) {
		shareContent = text;
	}

	public void setShareMedia(ShareContent media) {
		shareMedia = media;
	}

	/** onStart runs at once; onComplete with status 200 is posted to the main thread, as a finished share would be. */
	public void directShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		final SocializeEntity entity = new SocializeEntity(descriptor, shareContent, shareMedia);
		listener.onStart();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, 200, entity);
			}
		});
	}

	/** The platform is remembered as signed in, then onComplete is posted to the main thread. */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		OauthHelper.setAuthenticated(context, platform);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(new Bundle(), platform);
			}
		});
	}
}
