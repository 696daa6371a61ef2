/*
 * Click listener that finishes the ranking screen it was built with; it serves as the title bar
 * back button.
 */
package com.norrotix.finger.game;

import android.view.View;

/**
 * 点击返回,关闭页面
 */
class BackClickListener implements View.OnClickListener {

    final RankingFragment fragment;

    BackClickListener(RankingFragment fg) {
        this.fragment = fg;
    }

    @Override
    public void onClick(View v) {
        this.fragment.finish();
    }
}
