/*
 * Post listener handed to the social share library for the detail screen. Both the start and
 * completion callbacks are empty, so share results trigger nothing.
 */
package com.norrotix.finger.award;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class DetailAwardShareListener implements SocializeListeners.SnsPostListener {
	final DetailAwardActivity activity;
	DetailAwardShareListener(DetailAwardActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode,
			SocializeEntity entity) {
	}

}
