/*
 * On click, shows WritePwdActivity's loading indicator first and then calls registerAccount.
 */
package com.norrotix.finger.userinfo;

import android.view.View;

class WritePwdNextListener implements View.OnClickListener {

    final WritePwdActivity activity;

    WritePwdNextListener(WritePwdActivity writepwdactivity) {
        activity = writepwdactivity;
    }

    @Override
    public void onClick(View view) {
        activity.showLoading();
        activity.registerAccount();
    }
}
