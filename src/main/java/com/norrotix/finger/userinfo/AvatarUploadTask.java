/*
 * Runnable that turns the stored path into a File and passes it, with the activity's handler, to
 * UserInfoActivity.uploadHeadImage when run.
 */
package com.norrotix.finger.userinfo;

import java.io.File;

class AvatarUploadTask implements Runnable {

	final UserInfoActivity activity;
	private final String path;

	AvatarUploadTask(UserInfoActivity userinfoactivity, String path) {
		activity = userinfoactivity;
		this.path = path;
	}

    @Override
	public void run() {
		File f = new File(path);
		activity.uploadHeadImage(f, activity.handler);
	}
}
