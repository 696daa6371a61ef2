/*
 * Click listener that dismisses the ProgressConfigDialog passed at construction and does nothing
 * more. The screen behind the dialog keeps its state, and no download or request is started.
 */
package com.norrotix.finger.game;

import android.view.View;

import com.norrotix.finger.common.ProgressConfigDialog;

class DialogCancelClickListener
implements View.OnClickListener {
    final GameDetailActivity activity;
    private final ProgressConfigDialog dialog;

    DialogCancelClickListener(GameDetailActivity gameDetailActivity, ProgressConfigDialog progressConfigDialog) {
        this.activity = gameDetailActivity;
        this.dialog = progressConfigDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
