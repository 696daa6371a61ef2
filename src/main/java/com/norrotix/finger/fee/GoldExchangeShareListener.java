/*
 * Listener for a Umeng share post that holds the gold exchange adapter, but both callbacks are
 * empty, so a share using it triggers nothing afterwards.
 */
package com.norrotix.finger.fee;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class GoldExchangeShareListener implements SocializeListeners.SnsPostListener {

	final GoldExchargeAdapter adapter;
	
	GoldExchangeShareListener(GoldExchargeAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onStart() {
		
	}

	@Override
	public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {
		
	}
	
}
