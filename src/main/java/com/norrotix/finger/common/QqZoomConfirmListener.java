/*
 * Handles a click in the ShareDialog's confirm dialog: it shares to soft_qqzoom only when from was
 * set to that target, then always dismisses the confirm dialog.
 */
package com.norrotix.finger.common;

import android.view.View;

/**
 * 分享到Qqzoom确认/取消监听器
 * 
 */
class QqZoomConfirmListener implements View.OnClickListener {
	final ShareDialog dialog;

	QqZoomConfirmListener(ShareDialog shareDialog) {
		dialog = shareDialog;
	}

	@Override
	public void onClick(View v) {
		if ("soft_qqzoom".equals(dialog.confirmDialog.from)) {
			dialog.share("soft_qqzoom");
		}
		dialog.confirmDialog.dismiss();
	}
}
