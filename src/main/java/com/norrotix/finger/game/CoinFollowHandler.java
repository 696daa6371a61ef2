/*
 * Drives a redraw loop for a CoinFollowView. Message 0 invalidates the view and requeues itself
 * every 50 ms while running is true, which is about 20 frames a second. Message 1 stops the view.
 */
package com.norrotix.finger.game;

import android.os.Handler;
import android.os.Message;

class CoinFollowHandler
extends Handler {
    final CoinFollowView view;

    CoinFollowHandler(CoinFollowView coinFollowView) {
        this.view = coinFollowView;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            this.view.stop();
            return;
        }
        if (this.view.running) {
            this.view.postInvalidate();
            this.view.handler.sendEmptyMessageDelayed(0, 50L);
        }
    }
}
