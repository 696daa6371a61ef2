/*
 * Periodically redraws the fragment's list: each run reposts itself after refreshInterval, then
 * calls notifyDataSetChanged on the adapter.
 */
package com.norrotix.finger.flexible;

class AutoRefreshRunnable implements Runnable {
	final RecommenFlexibleFragment fragment;

	AutoRefreshRunnable(RecommenFlexibleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.handler.postDelayed(this, fragment.refreshInterval);
		fragment.adapter.notifyDataSetChanged();
	}
}
