/*
 * Handler that, on any message, sends message 1 to WritePwdActivity's countdownHandler one second
 * later, as long as resendCount is below 3. At 3 or more it does nothing.
 */
package com.norrotix.finger.userinfo;

import android.os.Handler;
import android.os.Message;

class WritePwdResendHandler extends Handler {


    final WritePwdActivity activity;

    WritePwdResendHandler(WritePwdActivity writepwdactivity) {
        super();
        activity = writepwdactivity;
    }

    @Override
    public void handleMessage(Message message) {
        if (activity.resendCount < 3) {
            activity.countdownHandler.sendEmptyMessageDelayed(1, 1000L);
        }
    }
}
