/*
 * Turns a message into a page switch: the what field carries the page index and is passed straight
 * to ConcentrationMain.selectPage.
 */
package com.norrotix.finger.concentration;

import android.os.Handler;
import android.os.Message;

class PageSelectHandler extends Handler {
	final ConcentrationMain main;

	PageSelectHandler(ConcentrationMain concentrationMain) {
		main = concentrationMain;
	}

	public void handleMessage(Message msg) {
		int p = msg.what;
		main.selectPage(p);
	}
}
