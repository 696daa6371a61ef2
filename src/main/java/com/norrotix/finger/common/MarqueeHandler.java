/*
 * Drives MarqueeScroll's horizontal auto-scroll. Each message advances the scroll position by 2
 * pixels, wraps it to 0 near the end of the text view, and queues the next step 58 ms later while
 * running is true.
 */
package com.norrotix.finger.common;

import android.os.Handler;
import android.os.Message;

class MarqueeHandler extends Handler {
    final MarqueeScroll scroll;

    MarqueeHandler(MarqueeScroll scroll) {
        this.scroll = scroll;
    }

    @Override
    public void handleMessage(Message msg) {
        this.scroll.textWidth = this.scroll.getScrollX();
        this.scroll.scrollDistance = this.scroll.textView.getWidth();
        MarqueeScroll marqueeScroll = this.scroll;
        marqueeScroll.textWidth = (marqueeScroll.textWidth + 2);

        // Example: text view 1000 wide and screenWidth 400. Position 598 becomes 600, and 600 +
        // 400 >= 1000, so it wraps to 0.
        if (this.scroll.textWidth + this.scroll.screenWidth >= this.scroll.scrollDistance) {
            this.scroll.textWidth = 0;
        }
        this.scroll.smoothScrollTo(this.scroll.textWidth, 0);
        if (this.scroll.running)
            this.scroll.handler.sendEmptyMessageDelayed(0, 58L);
    }
}
