/*
 * Share-result listener tied to the fee exchange activity. Its start and completion callbacks both
 * have empty bodies, so a share's outcome changes nothing there.
 */
package com.norrotix.finger.fee;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class SharePostListener implements SocializeListeners.SnsPostListener {
	final GoldFeeExchargeActivity activity;
	
	SharePostListener(GoldFeeExchargeActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onStart() {
	}
	@Override
	public void onComplete(SHARE_MEDIA platform, int stCode,SocializeEntity entity) {
	}
}
