/*
 * Advances the banner gallery by one item per message, wrapping from the last item back to the
 * first.
 */
package com.norrotix.finger.main;

import android.os.Handler;
import android.os.Message;

class AutoScrollHandler extends Handler {
	
	final MainActivity activity;
	
	AutoScrollHandler(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Schedules the next message 1 five seconds out before moving, which keeps the cycle
		// going. With 3 items, position 2 wraps to 0.
		activity.handler.sendEmptyMessageDelayed(1, 5000L);

		int count = activity.bannerAdapter.getCount();
		int pos = activity.bannerGallery.getSelectedItemPosition();
		pos++;
		if (pos >= count) {
			pos = 0;
		}

		activity.bannerGallery.setSelection(pos);
	}
}
