/*
 * Keeps one process-wide registry of downloads keyed by URL and a pool of up to five worker
 * threads that run them. getInstance must run before addTask, because it creates the pool and
 * records the application context that DownloadHandler broadcasts through. The registry, pool,
 * context and handler are static, so every caller shares them.
 */
package com.norrotix.finger.framework.download;

import android.content.Context;
import android.os.Handler;

import com.norrotix.finger.framework.http.DownloadTask;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    public static final String ACTION_DOWNLOAD_ADD = "action_download_add";

    public static final String ACTION_DOWNLOAD_LOADING = "action_download_loading";

    public static final String ACTION_DOWNLOAD_CANCEL = "action_download_cancel";

    public static final String ACTION_DOWNLOAD_FINISH = "action_download_finish";

    public static final String ACTION_DOWNLOAD_FAIL = "action_download_fail";

    public static final String EXTRA_DOWNLOADS_STATUS = "extra_downloads_status";

    private static final String TAG = "DownloadManager";

    private static DownloadManager instance;

    private static ExecutorService executor;
    static HashMap<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

    private static final int MAX_THREADS = 5;
    static Context appContext;

    /**
     * A pool closed by shutdown is replaced here, so calling getInstance again after shutdown
     * makes addTask usable again.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(MAX_THREADS);
        }
        appContext = context.getApplicationContext();
        return instance;
    }

    public void shutdown(){
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Returns false without queueing when the URL is already registered; a task stays registered
     * until its worker reports finished, cancelled or failed.
     */
    public boolean addTask(DownloadTask task) {
        if (tasks.containsKey(task.url)) {
            return false;
        }
        executor.submit(new HttpFileDownloader(task));
        tasks.put(task.url, task);
        return true;
    }

    public void cancelTask(String url) {
        DownloadTask task = tasks.get(url);
        // Only flags the task; its worker sees the flag before it starts or after its next written
        // chunk.
        if (task != null) {
            // 4 = cancelled
            task.status = 4;
        }
    }

    public DownloadTask getTask(String url) {
        return tasks.get(url);
    }

    /**
     * Created without a looper argument, so it binds to the looper of the thread that first
     * initializes this class.
     */
    private static Handler handler = new DownloadHandler();

    public static Handler getHandler() {
        return handler;
    }
}
