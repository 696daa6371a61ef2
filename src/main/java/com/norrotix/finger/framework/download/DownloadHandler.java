package com.norrotix.finger.framework.download;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.norrotix.finger.framework.http.DownloadTask;

/**
 * Turns each status message from a worker into an ordered broadcast that carries the task.
 */
class DownloadHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        // Terminal statuses release the url so it can be added again.
        DownloadTask task = (DownloadTask) msg.obj;
        // status codes: 2 loading, 3 finished, 4 cancelled, 5 failed
        if (task.status == 3
                || task.status == 5
                || task.status == 4) {
            DownloadManager.tasks.remove(task.url);
        }

        Intent intent = new Intent();
        switch (task.status) {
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
            // Any status value not listed is reported as an add.
            default:
                intent.setAction(DownloadManager.ACTION_DOWNLOAD_ADD);
                break;
        }
        intent.putExtra(DownloadManager.EXTRA_DOWNLOADS_STATUS, task);
        DownloadManager.appContext.sendOrderedBroadcast(intent, null);

    }
}
