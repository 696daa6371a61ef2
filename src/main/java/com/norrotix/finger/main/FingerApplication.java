package com.norrotix.finger.main;

import android.app.Application;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.AppConfig;
import com.norrotix.finger.framework.net.AppUtil;
import com.umeng.analytics.MobclickAgent;

public class FingerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.shareText = FingerApplication.this.getPackageName();

        MobclickAgent.openActivityDurationTrack(false);
        ApiActions.emptyValue = AppUtil.getVersionName(this.getApplicationContext());

        AppConfig.channel = AppUtil.getChannel(this.getBaseContext());
    }
}
