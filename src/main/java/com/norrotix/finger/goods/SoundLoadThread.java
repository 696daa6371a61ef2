package com.norrotix.finger.goods;

class SoundLoadThread
extends Thread {
    final GoodsListActivity activity;

    SoundLoadThread(GoodsListActivity goodsListActivity) {
        this.activity = goodsListActivity;
    }

    /**
     * Loads the refresh sound off the main thread and stores its sound id under key 0. Failures
     * are silently ignored.
     */
    @Override
    public void run() {
        try {
            this.activity.typeCountMap.put(0, this.activity.soundPool.load(this.activity.getAssets().openFd("sound/refresh.mp3"), 1));
        }
        catch (Exception e) {
        }
    }
}
