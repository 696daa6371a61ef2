package com.norrotix.finger.goods;

import com.norrotix.finger.framework.http.HttpCallback;

/**
 * Both outcomes only close the loading dialog, and the response body is ignored.
 */
class ShareErrorCallback implements HttpCallback {

    final ShareActivity activity;

    ShareErrorCallback(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        activity.hideLoading();
    }

    @Override
    public void onSuccess(String content) {
        activity.hideLoading();
    }
}
