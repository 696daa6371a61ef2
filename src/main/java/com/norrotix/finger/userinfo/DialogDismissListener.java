/*
 * Click listener that closes WritePwdActivity's messageDialog, whichever view was clicked.
 */
package com.norrotix.finger.userinfo;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {

    final WritePwdActivity activity;

    DialogDismissListener(WritePwdActivity writepwdactivity) {
        activity = writepwdactivity;
    }

    @Override
    public void onClick(View arg0) {
        activity.messageDialog.dismiss();
    }
}
