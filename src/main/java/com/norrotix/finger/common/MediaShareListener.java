/*
 * Reports one post to a social platform through toasts, using the owning ShareDialog as the
 * Context. Only a SINA post shows the progress indicator when it starts. Completion always hides
 * it, reports the share on code 200 and finishes the dialog.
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
class MediaShareListener implements SocializeListeners.SnsPostListener {
	final ShareDialog dialog;
	private final SHARE_MEDIA media;
	MediaShareListener(ShareDialog shareDialog, SHARE_MEDIA socialMedia) {
		dialog = shareDialog;
		media = socialMedia;
	}

	@Override
	public void onStart() {
		Toast.makeText(dialog, "分享开始", Toast.LENGTH_SHORT).show();
		if (SHARE_MEDIA.SINA == media) {
			dialog.showProgress();
		}
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity arg2) {
		dialog.dismissProgress();
		// 200 is the only code treated as success; any other code only shows the failure toast
		// before the dialog is finished.
		if (eCode == 200) {
			Toast.makeText(dialog, "分享成功", Toast.LENGTH_SHORT).show();
			dialog.reportShare();
		} else {
			Toast.makeText(dialog, "分享失败", Toast.LENGTH_SHORT).show();
		}
		dialog.finish();
	}
}
