/*
 * Click listener for the message detail screen that closes the activity on any click, whichever
 * view it is attached to.
 */
package com.norrotix.finger.personcenter;

import android.view.View;

class SmsDetailClickListener implements View.OnClickListener {
    final SMSDetailActivity activity;

    SmsDetailClickListener(SMSDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
