package com.norrotix.finger.setting;

import android.os.Environment;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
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
		d_2 mLoader = d_2.a();
		if (!mLoader.b()) {
			mLoader.a(e_2.a(activity));
		}
		mLoader.g();
		activity.handler.sendEmptyMessageDelayed(3, 1000);
	}
}
