/*
 * A Runnable that reposts itself on the activity's handler every refreshIntervalMs and redraws the
 * adapter on each run, repeating until it is removed from the handler.
 */
package com.norrotix.finger.game;

class GoldGuessTicker implements Runnable {

	final GoldGuessActivity activity;

	GoldGuessTicker(GoldGuessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.postDelayed(this, activity.refreshIntervalMs);
		activity.adapter.notifyDataSetChanged();
	}
}
