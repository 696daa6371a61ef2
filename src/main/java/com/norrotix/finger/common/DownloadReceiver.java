package com.norrotix.finger.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.framework.download.DownloadManager;
import com.norrotix.finger.framework.net.NetworkUtils;

/**
 * On a connectivity change, cancels the update download saved under "downloadnew" ("isnew" false)
 * when there is no network. A missing "isnew" counts as true.
 */
public class DownloadReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        UserPrefs prefs_ = new UserPrefs(context);
        boolean isnew = prefs_.getBoolean("isnew", true);
       
        if (!isnew && !NetworkUtils.isNetworkConnected(context)) {
            // Uses the application context, so the manager does not keep the receiver's
            // short-lived context.
            DownloadManager dm = DownloadManager.getInstance(context.getApplicationContext());
            dm.cancelTask(prefs_.getString("downloadnew"));
        }

    }

}
