/*
 * Loads tock_game.wav into a sound pool on a background thread and stores the pool's sound id
 * under key 0 of its owner's soundIds. Each constructor sets exactly one of the two owner fields,
 * and run takes the fragment path whenever fragment is non-null.
 */
package com.norrotix.finger.game;

import android.content.res.AssetFileDescriptor;

import java.io.IOException;

class SoundLoadThread extends Thread {

	final GameSurfaceView surfaceView;

	final RoundGameFragment fragment;

	SoundLoadThread(GameSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
		this.fragment = null;
	}

	/** Loads the win sound into the lucky wheel's own pool. */
	SoundLoadThread(RoundGameFragment fragment) {
		this.surfaceView = null;
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// If the asset cannot be opened, the IOException is swallowed and soundIds gets no entry.
		try {
			if (fragment != null) {
				AssetFileDescriptor fd = fragment.getAssets().openFd("sound/tock_game.wav");
				fragment.soundIds.put(0, fragment.soundPool.load(fd, 1));
				fd.close();
				// Return here so the surfaceView path, whose field is null in this case, is never
				// reached.
				return;
			}
			AssetFileDescriptor tockfile = surfaceView.context.getAssets()
				.openFd("sound/tock_game.wav");
			int tockid = surfaceView.soundPool.load(tockfile, 1);
			surfaceView.soundIds.put(0, tockid);
			tockfile.close();
		} catch (IOException e) {
		}
	}
}
