/*
 * Processes messages on the UI thread: MSG_RELOAD refetches the tree, and every other message,
 * such as the counter's, shows arg1 as the gold total.
 */
package com.norrotix.finger.tree;

import android.os.Handler;
import android.os.Message;

class GoldHandler extends Handler {
	private final TreeMainActivity activity;

	GoldHandler(final TreeMainActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		if (msg.what == TreeMainActivity.MSG_RELOAD) {
			activity.reloadTree();
			return;
		}
		activity.goldText.setText("" + msg.arg1);
	}
}
