/*
 * Closes the adapter's not-enough-points dialog when its confirm button is tapped;
 * GoldGuessAdapter installs this listener on that dialog during setup.
 */
package com.norrotix.finger.game;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 关闭积分不足dialog
 * 
 * 
 */
class AlertDismissClickListener implements OnClickListener {

    final GoldGuessAdapter adapter;

    AlertDismissClickListener(GoldGuessAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.alertDialog.dismiss();
    }
}
