package com.norrotix.finger.game;

/**
 * Calls checkPlayTime on the activity whenever this Runnable runs.
 */
class GameDetailRefreshTask
implements Runnable {
    final GameDetailActivity activity;

    GameDetailRefreshTask(GameDetailActivity gameDetailActivity) {
        this.activity = gameDetailActivity;
    }

    @Override
    public void run() {
        this.activity.checkPlayTime();
    }
}
