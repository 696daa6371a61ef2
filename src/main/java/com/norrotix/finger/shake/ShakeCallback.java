/*
 * Lets a fragment ask its host to switch fragments or update the score.
 */
package com.norrotix.finger.shake;

import android.support.v4.app.Fragment;

public interface ShakeCallback {
	public void switchFragment(String tag, Fragment fragment);
	
	public void updateScore(int score);
}
