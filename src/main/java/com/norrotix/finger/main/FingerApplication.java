/*
 * Sets shared static configuration once per process start, before any screen opens. It stores the
 * package name as the share text, reads the installed version name and copies it into the static
 * version fields, and reads the distribution channel. It also turns off activity-duration tracking
 * in the analytics agent.
 */
package com.norrotix.finger.main;

import android.app.Application;

import com.norrotix.finger.Api;
import com.norrotix.finger.ApiActions;
import com.norrotix.finger.AppConfig;
import com.norrotix.finger.AppInfo;
import com.norrotix.finger.Constants;
import com.norrotix.finger.framework.net.AppUtil;
import com.umeng.analytics.MobclickAgent;

public class FingerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.shareText = FingerApplication.this.getPackageName();

        MobclickAgent.openActivityDurationTrack(false);
        // The version name goes into emptyValue first, and the chained assignment below then
        // copies that one value everywhere.
        ApiActions.emptyValue = AppUtil.getVersionName(this.getApplicationContext());
        // the other names the requests read the version under
        ApiActions.VERSION = ApiActions.version = ApiActions.value = ApiActions.apiVersion = Api.VERSION
                = AppInfo.version = Constants.VERSION = AppConfig.VERSION = AppConfig.version = ApiActions.emptyValue;

        AppConfig.channel = AppUtil.getChannel(this.getBaseContext());
        // CHANNEL mirrors channel, so both spellings hold the same value.
        AppConfig.CHANNEL = AppConfig.channel;
    }
}
