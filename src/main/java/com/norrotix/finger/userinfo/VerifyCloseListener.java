/*
 * Click listener that finishes VelidatePwdActivity, whichever view was clicked.
 */
package com.norrotix.finger.userinfo;

import android.view.View;

class VerifyCloseListener implements View.OnClickListener {

    final VelidatePwdActivity activity;

    VerifyCloseListener(VelidatePwdActivity verifypwdactivity) {
        activity = verifypwdactivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
