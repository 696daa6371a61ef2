/*
 * Hides the share dialog's progress indicator when the request ends, whether it failed or
 * succeeded; the reply body is ignored.
 */
package com.norrotix.finger.goods;

import com.norrotix.finger.common.ShareDialog;
import com.norrotix.finger.framework.http.HttpCallback;

public class ShareErrorCallback implements HttpCallback {

    final ShareDialog activity;

    public ShareErrorCallback(ShareDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        activity.hideProgress();
    }

    @Override
    public void onSuccess(String content) {
        activity.hideProgress();
    }
}
