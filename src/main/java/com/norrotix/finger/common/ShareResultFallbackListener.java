/*
 * Reports a post's result through toasts on the ShareDialog and never touches the progress
 * indicator. Code 200 toasts success and calls reportShare, any other code toasts failure, and in
 * both cases the dialog is finished.
 */
package com.norrotix.finger.common;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 分享成功/失败提示监听器
 * 
 */
class ShareResultFallbackListener implements SocializeListeners.SnsPostListener {
	final ShareDialog dialog;
	
	ShareResultFallbackListener(ShareDialog shareDialog) {
		dialog = shareDialog;
	}

	@Override
	public void onStart() {
		Toast.makeText(dialog, "分享开始", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity arg2) {
		if (eCode == 200) {
			Toast.makeText(dialog, "分享成功", Toast.LENGTH_SHORT).show();
			dialog.reportShare();
		} else {
			Toast.makeText(dialog, "分享失败", Toast.LENGTH_SHORT).show();
		}
		dialog.finish();
	}
}
