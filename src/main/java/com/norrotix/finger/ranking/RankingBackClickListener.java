/*
 * Click listener for the ranking screen's back icon that closes RankingMainActivity on any click.
 */
package com.norrotix.finger.ranking;

import android.view.View;

class RankingBackClickListener implements View.OnClickListener {
    final RankingMainActivity activity;

    RankingBackClickListener(RankingMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
