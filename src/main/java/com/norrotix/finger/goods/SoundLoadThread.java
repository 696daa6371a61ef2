/*
 * Background thread that loads the refresh sound asset into the activity's soundPool and stores
 * the returned sound id under key 0 of typeCountMap. Any failure is swallowed, which leaves no
 * entry.
 */
package com.norrotix.finger.goods;

import android.content.res.AssetFileDescriptor;

class SoundLoadThread
extends Thread {
    final GoodsListActivity activity;

    SoundLoadThread(GoodsListActivity goodsListActivity) {
        this.activity = goodsListActivity;
    }

    @Override
    public void run() {
        try {
            AssetFileDescriptor afd = this.activity.getAssets().openFd("sound/refresh.mp3");
            this.activity.typeCountMap.put(0, this.activity.soundPool.load(afd, 1));
            afd.close();
        }
        catch (Exception e) {
        }
    }
}
