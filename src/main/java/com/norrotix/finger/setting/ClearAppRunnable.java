/*
 * Worker-thread task that empties the download directory under external storage. It then posts
 * message 3 to the activity's handler, which hides the loading dialog and toasts on the main
 * thread about a second later.
 */
package com.norrotix.finger.setting;

import android.os.Environment;

import com.norrotix.finger.AppConfig;
import com.norrotix.finger.framework.net.FileUtil;

import java.io.File;

class ClearAppRunnable implements Runnable {
    final SettingActivity activity;
    
    ClearAppRunnable(SettingActivity activity){
        this.activity = activity;
    }

	@Override
	public void run() {
		String cache = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ AppConfig.DOWNLOAD_DIR;
		FileUtil.clearDirectory(new File(cache));
		activity.handler.sendEmptyMessageDelayed(3, 1000);
	}

}
