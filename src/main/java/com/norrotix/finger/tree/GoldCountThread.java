/*
 * Animates the gold counter off the UI thread: it stores the final score at once, then posts each
 * intermediate value to the activity's handler, slowing down toward the end.
 */
package com.norrotix.finger.tree;

import android.os.Message;

class GoldCountThread extends Thread {
	private final TreeMainActivity activity;
	private final int steps;
	
	GoldCountThread(final TreeMainActivity activity, final int delta) {
		this.activity = activity;
		this.steps = delta;
	}

	public void run() {
		int start = activity.userInfo.getScore();
		activity.userInfo.setScore(start + steps);

		for (int i = 0; i < steps; i++) {

			// The delay grows with progress; for 20 steps, i=0–1 wait 5 ms, i=2–5 wait 10 ms,
			// i=13–18 wait 40 ms and i=19 waits 50 ms.
			int percent = i * 100 / steps;
			int delay = 5;
			if (percent < 10) {
				delay = 5;
			} else if (percent < 30) {
				delay = 10;
			} else if (percent < 50) {
				delay = 20;
			} else if (percent < 65) {
				delay = 30;
			} else if (percent < 95) {
				delay = 40;
			} else {
				delay = 50;
			}

			try {
				Thread.sleep(delay);
			} catch (Exception ex) {
			}

			start++;
			Message message = new Message();
			message.arg1 = start;
			activity.handler.sendMessage(message);
		}
	}
}
