package com.norrotix.finger.game;

import android.content.res.AssetFileDescriptor;

import java.io.IOException;

class SoundLoadThread extends Thread {

	final GameSurfaceView surfaceView;

	SoundLoadThread(GameSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	@Override
	public void run() {
		try {
			AssetFileDescriptor tockfile = surfaceView.context.getAssets()
				.openFd("sound/tock_game.wav");
			// If the asset cannot be opened, no id is stored under key 0.
			int tockid = surfaceView.soundPool.load(tockfile, 1);
			surfaceView.soundIds.put(0, tockid);
		} catch (IOException e) {
		}
	}
}
