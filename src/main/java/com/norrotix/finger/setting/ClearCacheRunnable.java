/*
 * Worker-thread form of CleanHandler's message-2 step. It empties the cache directory under
 * external storage and the image loader's disk cache, then posts message 3 so the main thread
 * hides the dialog after one second.
 */
package com.norrotix.finger.setting;

import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.AppConfig;
import com.norrotix.finger.framework.net.FileUtil;

import java.io.File;

class ClearCacheRunnable implements Runnable {
    final SettingActivity activity;
    
    ClearCacheRunnable(SettingActivity activity){
        this.activity = activity;
    }

	@Override
	public void run() {
		String cache = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ AppConfig.CACHE_DIR;
		FileUtil.clearDirectory(new File(cache));
		ImageLoader mLoader = ImageLoader.getInstance();
		// ImageLoader is initialised with defaults only when not yet set up, since clearDiskCache
		// needs an initialised instance.
		if (!mLoader.isInited()) {
			mLoader.init(ImageLoaderConfiguration.createDefault(activity));
		}
		mLoader.clearDiskCache();
		activity.handler.sendEmptyMessageDelayed(3, 1000);
	}
}
