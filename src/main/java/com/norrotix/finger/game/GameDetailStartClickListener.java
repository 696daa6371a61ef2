/*
 * Click listener for the progress dialog's start button. It dismisses the dialog first and then
 * calls startDownload on the activity, so the download begins with the dialog already gone.
 */
package com.norrotix.finger.game;

import android.view.View;

import com.norrotix.finger.common.ProgressConfigDialog;

class GameDetailStartClickListener
implements View.OnClickListener {
    final GameDetailActivity activity;
    private final ProgressConfigDialog dialog;

    GameDetailStartClickListener(GameDetailActivity gameDetailActivity, ProgressConfigDialog progressConfigDialog) {
        this.activity = gameDetailActivity;
        this.dialog = progressConfigDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.activity.startDownload();
    }
}
