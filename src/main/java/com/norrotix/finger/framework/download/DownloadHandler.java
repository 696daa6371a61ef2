/*
 * Turns status messages posted by download workers into ordered broadcasts on the application
 * context, each carrying the task as the status extra. A task that has ended is dropped from the
 * shared registry first, so the same URL can be added again once its end is broadcast.
 */
package com.norrotix.finger.framework.download;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.norrotix.finger.framework.http.DownloadTask;

class DownloadHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        DownloadTask task = (DownloadTask) msg.obj;
        // status codes, as they were when the worker sent the message: 2 loading, 3 finished, 4 cancelled, 5 failed
        if (msg.what == 3
                || msg.what == 5
                || msg.what == 4) {
            // Removal is keyed by task.url, the same key addTask stores under.
            DownloadManager.tasks.remove(task.url);
        }

        Intent intent = new Intent();
        switch (msg.what) {
            case 2:
                intent.setAction(DownloadManager.ACTION_DOWNLOAD_LOADING);
                break;
            case 3:
                intent.setAction(DownloadManager.ACTION_DOWNLOAD_FINISH);
                break;
            case 4:
                intent.setAction(DownloadManager.ACTION_DOWNLOAD_CANCEL);
                break;
            case 5:
                intent.setAction(DownloadManager.ACTION_DOWNLOAD_FAIL);
                break;
            // Any other code, such as a status the task held before its worker set it to loading,
            // is broadcast as an add.
            default:
                intent.setAction(DownloadManager.ACTION_DOWNLOAD_ADD);
                break;
        }
        intent.putExtra(DownloadManager.EXTRA_DOWNLOADS_STATUS, task);
        DownloadManager.appContext.sendOrderedBroadcast(intent, null);

    }
}
