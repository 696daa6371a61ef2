/*
 * Redraws the adapter periodically while a countdown is shown, reposting itself every
 * refreshIntervalMs; once countingDown is false it stops until getView posts it again.
 */
package com.norrotix.finger.game;

class RefreshTask implements Runnable {

    final MyGameAdapter adapter;

    RefreshTask(MyGameAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.countingDown) {
            adapter.handler.postDelayed(this, adapter.refreshIntervalMs);
            adapter.notifyDataSetChanged();
        }
    }

}
