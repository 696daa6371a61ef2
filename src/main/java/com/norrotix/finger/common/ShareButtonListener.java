/*
 * Dispatches taps on the ShareDialog's buttons by view id to a share target string. When the app a
 * target needs is not installed, it fills and shows the dialog's shared confirm dialog instead.
 * The cancel button finishes the dialog.
 */
package com.norrotix.finger.common;

import android.view.View;

import com.norrotix.finger.R;

/**
 * 分享功能点击监听器
 * 
 */
class ShareButtonListener implements View.OnClickListener {
	final ShareDialog dialog;
    ShareButtonListener(ShareDialog shareDialog) {
		dialog = shareDialog;
	}
    @Override
    public void onClick(View v) {
    
    	// from is reset first so that QqZoomConfirmListener shares only when this tap sets it to
    	// soft_qqzoom further down.
    	dialog.confirmDialog.from = null;
        if (v.getId() == R.id.wechat) {
            if (dialog.wechatInstalled) {
            	dialog.share("soft_wechat");
            } else {
            	// The cancel button is hidden and from stays null, so confirming this message
            	// leads QqZoomConfirmListener to share nothing.
            	dialog.confirmDialog.setCancelVisible(false);
            	// noinstallapk is a format pattern; the localized app name from the wechat string
            	// fills its placeholder.
            	dialog.confirmDialog.setMessageText(String.format(dialog.getResources().getString(R.string.noinstallapk), dialog.getResources().getString(R.string.wechat)));
            	dialog.confirmDialog.show();
            }
        } else if (v.getId() == R.id.wechat_friend) {
            if (dialog.wechatInstalled) {
            	// reportShare runs here before the share starts, whatever the share's later
            	// outcome.
            	dialog.reportShare();
            	dialog.share("soft_wechat_friend");
            } else {
            	dialog.confirmDialog.setCancelVisible(false);
            	dialog.confirmDialog.setMessageText(String.format(dialog.getResources().getString(R.string.noinstallapk), dialog.getResources().getString(R.string.wechatfriend)));
            	dialog.confirmDialog.show();
            }
        } else if (v.getId() == R.id.sina) {
            dialog.share("soft_sina;");
        } else if (v.getId() == R.id.qqzoom) {
            if (dialog.qqInstalled) {
                dialog.share("soft_qqzoom");
            } else {
            	// Here the user may go on: cancel stays visible and from is set to soft_qqzoom, so
            	// confirming still shares.
            	dialog.confirmDialog.setCancelVisible(true);
            	dialog.confirmDialog.setMessageText("未安装腾迅软件，部分任务不会统计得积分，是否继续");
            	dialog.confirmDialog.from = "soft_qqzoom";
            	dialog.confirmDialog.show();
            }
        } else if (v.getId() == R.id.btn_cancel) {
        	dialog.finish();
        }
    }
}
