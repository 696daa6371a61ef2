/*
 * Loads the refresh sound from the app's assets into the fragment's SoundPool on a background
 * thread and stores the returned id under key 0 of soundIds, where ProductRequestCallback plays
 * it. Any failure is swallowed and leaves no id stored.
 */
package com.norrotix.finger.concentration;

import android.content.res.AssetFileDescriptor;

class SoundLoaderThread extends Thread {
	final ConcentrationListFragment fragment;

	SoundLoaderThread(ConcentrationListFragment concentrationListFragment) {
		fragment = concentrationListFragment;
	}

	public void run() {
		try {
			AssetFileDescriptor afd = fragment.context.getAssets().openFd("sound/refresh.mp3");
			int soundIndex = fragment.soundPool.load(afd,
					1);
			afd.close();
			fragment.soundIds.put(0, soundIndex);
		} catch (Exception e) {
		}
	}
}
