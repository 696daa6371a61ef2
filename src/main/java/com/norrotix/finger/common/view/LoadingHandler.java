/*
 * Drives LoadingDialog's animation: while the dialog is spinning, each message rotates the icons,
 * advances the frame and queues itself again 1200 ms later.
 */
package com.norrotix.finger.common.view;

import android.os.Handler;
import android.os.Message;

/**
 * 动画控制Handler
 */
class LoadingHandler extends Handler {
	final LoadingDialog dialog;

	LoadingHandler(LoadingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		if (dialog.spinning) {
			dialog.rotateIcons();
			dialog.frameIndex++;
			dialog.handler.sendEmptyMessageDelayed(0, 1200);
		}
	}
}
