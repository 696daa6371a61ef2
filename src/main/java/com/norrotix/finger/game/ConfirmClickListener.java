/*
 * Turns off the gameTeachOpen flag in the user's data and then closes the gameplay dialog, so the
 * flag is stored before the dialog goes away.
 */
package com.norrotix.finger.game;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 确定关闭游戏玩法dialog
 * 
 */
class ConfirmClickListener implements OnClickListener {
    final RoundGameFragment fragment;

    ConfirmClickListener(RoundGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.userData.setGameTeachOpen(false);
        fragment.teachDialog.dismiss();
    }
}
