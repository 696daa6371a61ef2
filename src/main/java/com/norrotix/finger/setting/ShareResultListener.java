/*
 * Share-result listener for HelpWebActivity's Weixin circle post. onStart and onComplete are both
 * empty, so the share status and result code are ignored.
 */
package com.norrotix.finger.setting;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareResultListener implements SocializeListeners.SnsPostListener {
    final HelpWebActivity activity;
    
    ShareResultListener(HelpWebActivity activity){
        this.activity = activity;
    }

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {
	}

}
