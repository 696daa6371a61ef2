/*
 * Ends the screen held in fragment by calling its finish() when the view is tapped.
 */
package com.norrotix.finger.game;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 点击结束当前页面
 * 
 */
class FinishClickListener implements OnClickListener {
    final RoundGameFragment fragment;

    FinishClickListener(RoundGameFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.finish();
    }
}
