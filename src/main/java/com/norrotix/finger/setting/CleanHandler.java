/*
 * Main-thread handler shared by SettingActivity's clear actions, driven by message codes. Message
 * 1 shows the loading dialog and queues 2 after 2 ms. Message 2 empties the cache directory and
 * the image loader's disk cache, then queues 3. Message 3 hides the dialog and toasts completion.
 * The worker-thread clear runnables post 3 here, so the UI work still happens on this thread.
 */
package com.norrotix.finger.setting;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.AppConfig;
import com.norrotix.finger.R;
import com.norrotix.finger.framework.net.FileUtil;

import java.io.File;

class CleanHandler extends Handler {
    final SettingActivity activity;
    
    CleanHandler(SettingActivity activity){
        this.activity = activity;
    }

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.showLoading();
			// 清空缓存目录
			activity.handler.sendEmptyMessageDelayed(2, 2);
		} else if (msg.what == 2) {
			String cache = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ AppConfig.CACHE_DIR;
			FileUtil.clearDirectory(new File(cache));
			ImageLoader mLoader = ImageLoader.getInstance();
			// clearDiskCache needs an initialised ImageLoader, so a default configuration is
			// created only when none is set up yet.
			if (!mLoader.isInited()) {
				mLoader.init(ImageLoaderConfiguration.createDefault(activity));
			}
			mLoader.clearDiskCache();
			activity.handler.sendEmptyMessageDelayed(3, 1000);
		} else if (msg.what == 3) {
			activity.hideLoading();
			Toast.makeText(activity, activity.getResources().getString(R.string.finishclean), Toast.LENGTH_SHORT)
					.show();
		}
	}
}
