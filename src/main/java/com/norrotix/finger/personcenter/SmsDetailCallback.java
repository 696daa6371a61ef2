/*
 * HTTP callback tied to SMSDetailActivity whose success and failure handlers both leave the screen
 * unchanged and ignore the reply.
 */
package com.norrotix.finger.personcenter;

import com.norrotix.finger.framework.http.HttpCallback;

class SmsDetailCallback implements HttpCallback {
    final SMSDetailActivity activity;

    SmsDetailCallback(SMSDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess(String data) {
    }
}
