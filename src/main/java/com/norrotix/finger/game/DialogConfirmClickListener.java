/*
 * Click listener for the dialog's confirm button. It only dismisses the ProgressConfigDialog given
 * at construction and starts no other action on the game detail screen.
 */
package com.norrotix.finger.game;

import android.view.View;

import com.norrotix.finger.common.ProgressConfigDialog;

class DialogConfirmClickListener
implements View.OnClickListener {
    final GameDetailActivity activity;
    private final ProgressConfigDialog dialog;

    DialogConfirmClickListener(GameDetailActivity gameDetailActivity, ProgressConfigDialog progressConfigDialog) {
        this.activity = gameDetailActivity;
        this.dialog = progressConfigDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
