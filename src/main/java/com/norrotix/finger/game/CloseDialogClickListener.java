/*
 * Dismisses the fragment's noScoreDialog when tapped and changes no other game state.
 */
package com.norrotix.finger.game;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 关闭积分不足dialog
 * 
 */
class CloseDialogClickListener implements OnClickListener {
    final RoundGameFragment fragment;
    CloseDialogClickListener(RoundGameFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.noScoreDialog.dismiss();
    }
}
