/*
 * Handler that treats each message's what value as a page index and passes it to selectPage on
 * GoodsListFragmentActivity. GoodsTabSelectListener sends it these delayed messages.
 */
package com.norrotix.finger.goods;

import android.os.Handler;
import android.os.Message;

class GoodsListFragmentHandler
extends Handler {
    final GoodsListFragmentActivity activity;

    GoodsListFragmentHandler(GoodsListFragmentActivity goodsListFragmentActivity) {
        this.activity = goodsListFragmentActivity;
    }

    @Override
    public void handleMessage(Message message) {
        this.activity.selectPage(message.what);
    }
}
