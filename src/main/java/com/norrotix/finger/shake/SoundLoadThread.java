/*
 * Loads the shake sound asset into the activity's SoundPool on a background thread and stores the
 * returned sound id under key 0 in soundMap, where ShakeRequestCallback reads it. The descriptor
 * is closed whether or not loading succeeds, and an IOException leaves no entry.
 */
package com.norrotix.finger.shake;

import java.io.IOException;

import android.content.res.AssetFileDescriptor;

/**
 * 读取单次晃动音效子线程
 */
class SoundLoadThread extends Thread {

	final ShakeMainActivity activity;

	SoundLoadThread(ShakeMainActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			AssetFileDescriptor afd = activity.context.getAssets().openFd("sound/shake_sound_male.mp3");
			try {
				activity.soundMap.put( 0, activity.soundPool.load(afd, 1));
			} finally {
				afd.close();
			}
		} catch (IOException e) {}
	}

}
