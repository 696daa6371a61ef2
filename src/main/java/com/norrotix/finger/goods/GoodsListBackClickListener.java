/*
 * Click listener that closes the GoodsListActivity it was built with by calling finish on it.
 */
package com.norrotix.finger.goods;

import android.view.View;

class GoodsListBackClickListener
implements View.OnClickListener {
    final GoodsListActivity activity;

    GoodsListBackClickListener(GoodsListActivity goodsListActivity) {
        this.activity = goodsListActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
