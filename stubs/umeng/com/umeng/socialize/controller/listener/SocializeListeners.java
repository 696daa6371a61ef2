// Stand-in for the Umeng social SDK, written for this project: the share and sign-in callback interfaces the code implements.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

public class SocializeListeners {

	private SocializeListeners() {
	}

	public interface SnsPostListener {
		void onStart();

		/** statusCode 200 means the share succeeded. */
		void onComplete(SHARE_MEDIA platform, int statusCode, SocializeEntity entity);
	}

	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		void onComplete(Bundle values, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}
}
