/*
 * Click listener that finishes WritePwdActivity, whichever view was clicked.
 */
package com.norrotix.finger.userinfo;

import android.view.View;

class WritePwdCloseListener implements View.OnClickListener {

    final WritePwdActivity activity;

    WritePwdCloseListener(WritePwdActivity writepwdactivity) {
        activity = writepwdactivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
