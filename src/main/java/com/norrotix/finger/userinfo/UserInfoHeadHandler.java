/*
 * Draws the avatar as a round image on each message, whatever the message holds. It does nothing
 * while the activity's avatarBitmap is still null. activity.maxRetries is passed as the second
 * argument to BitmapUtils.toRoundBitmap.
 */
package com.norrotix.finger.userinfo;

import android.os.Handler;
import android.os.Message;

import com.norrotix.finger.framework.net.BitmapUtils;

class UserInfoHeadHandler extends Handler {
	UserInfoHeadHandler(UserInfoActivity paramActivity) {
		this.activity = paramActivity;
	}

	public void handleMessage(Message message) {
		if (activity.avatarBitmap != null)
			this.activity.headImageView.setImageBitmap(BitmapUtils
					.toRoundBitmap(activity.avatarBitmap, activity.maxRetries));
	}

	final UserInfoActivity activity;
}
