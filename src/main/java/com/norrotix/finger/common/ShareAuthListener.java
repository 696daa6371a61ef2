/*
 * Receives authorization callbacks for the ShareDialog and shows a toast for each stage, using the
 * dialog as the Context.
 */
package com.norrotix.finger.common;

import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class ShareAuthListener implements SocializeListeners.UMAuthListener {
	final ShareDialog dialog;
	
	ShareAuthListener(ShareDialog shareDialog) {
		dialog = shareDialog;
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
		Toast.makeText(dialog, "授权开始", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(SocializeException e, SHARE_MEDIA platform) {
		Toast.makeText(dialog, "授权错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(Bundle values, SHARE_MEDIA platform) {
		// Only a completed authorization goes on to performShare for the same platform; error and
		// cancel just toast and leave the dialog open.
		Toast.makeText(dialog, "授权完成", Toast.LENGTH_SHORT).show();
		dialog.performShare(platform);
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		Toast.makeText(dialog, "授权取消", Toast.LENGTH_SHORT).show();
	}
	
}
