/*
 * Downloads one task's URL to task.path on a pool thread, resuming from a progress file kept
 * beside the target. download reads the saved offset and total, asks the server for the remaining
 * range and hands the stream to transfer, which appends each chunk, rewrites the progress file and
 * posts a progress message. The task object is shared with DownloadManager: cancelTask sets its
 * status to 4, this code polls that field, and the finally block posts the final status to
 * DownloadManager's handler.
 */
package com.norrotix.finger.framework.download;

import android.os.Message;

import com.norrotix.finger.framework.http.DownloadTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpFileDownloader implements Runnable {
    private static final String TAG = "HttpFileDownload";

    public static final String PARAM_URL = "URL";

    public static final String PARAM_LAST_LENGTH = "LASTLENGTH";

    public static final String PARAM_FILE_LENGTH = "FILELENGTH";

    private DownloadTask task;

    public HttpFileDownloader(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        download();
    }

    private void download() {
        // 2 = loading, unless the task was cancelled while still queued
        if (4 != task.status) {
            task.status = 2;
        }
        RandomAccessFile localFile = null;
        HttpURLConnection urlConnection = null;
        RandomAccessFile stopPosFile = null;
        BufferedInputStream bis = null;
        File stopPos = null;
        try {
            // 4 = cancelled
            if (4 == task.status) {
                throw new InterruptedException();
            }
            File storePathFile = new File(task.path);
            if (!storePathFile.getParentFile().exists()) {
                storePathFile.getParentFile().mkdirs();
            }
            // The progress file sits in the same folder with the last extension swapped for .txt:
            // movie.mp4 gives movie.txt, archive.tar.gz gives archive.tar.txt, and a name without
            // a dot just gains .txt.
            String tempName = storePathFile.getName();
            if (tempName.lastIndexOf(".") < 0) {
                stopPos = new File(storePathFile.getParentFile(), tempName + ".txt");
            } else {
                stopPos = new File(storePathFile.getParentFile(), tempName.substring(0,
                        tempName.lastIndexOf(".")) + ".txt");
            }
            long[] lastLengths = readProgress(stopPos);
            long lastLength = lastLengths[0];
            URL url = new URL(task.url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            configureConnection(urlConnection);
            // The server is asked for the bytes from the saved offset, and the file is written
            // from that same offset, or from 0 when the server sends the whole file.
            if (lastLength != 0) {
                urlConnection.setRequestProperty("Range", "bytes=" + lastLength + "-");
            }
            int responseCode = urlConnection.getResponseCode();
            // A 200 answer to a ranged request means the server ignored the range and is sending
            // the whole file, so the offset and saved total are reset.
            if (lastLength != 0 && responseCode == HttpURLConnection.HTTP_OK) {
                lastLength = 0;
                lastLengths[1] = 0;
            }

            // With no saved total the Content-Length header is used, which is -1 when the server
            // sends none.
            if (lastLengths[1] == 0) {
                task.totalLength = urlConnection.getContentLength();
            } else {
                task.totalLength = lastLengths[1];
            }

            try {
                stopPosFile = new RandomAccessFile(stopPos, "rw");
            } catch (Exception e) {
                e.printStackTrace();
            }

            localFile = new RandomAccessFile(storePathFile, "rw");
            // Truncating to the offset discards bytes beyond the saved progress, or empties the
            // file when starting over; with offset 16384, a 20000-byte partial file is cut back to
            // 16384 and writing resumes there.
            localFile.setLength(lastLength);
            localFile.seek(lastLength);
            bis = new BufferedInputStream(urlConnection.getInputStream());
            transfer(task, localFile, bis, stopPosFile, lastLength);
            // 3 = finished
            task.status = 3;
            // The progress file is removed only on success; after a cancel or failure it stays, so
            // the next run for the same path resumes.
            stopPos.delete();
        } catch (InterruptedException e) {
            // 4 = cancelled
            task.status = 4;
        } catch (Exception e) {
            e.printStackTrace();
            // 5 = failed
            task.status = 5;
        } finally {
            // Each close sits in its own try because any of these may still be null when an
            // earlier step threw.
            try {
                localFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                stopPosFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                urlConnection.disconnect();
            } catch (Exception e) {
            }
            // When one of the branches above has run, the status is 3, 4 or 5, so DownloadHandler
            // drops the task from the registry.
            Message msg = new Message();
            msg.obj = task;
            msg.what = task.status;
            DownloadManager.getHandler().sendMessage(msg);
        }
    }

    /**
     * Both timeouts are 10 seconds; a stalled connect or read throws and the task ends with status
     * 5.
     */
    private void configureConnection(HttpURLConnection urlConnection) {
        urlConnection.setConnectTimeout(10000);
        urlConnection.setReadTimeout(10000);
        urlConnection.setUseCaches(false);
        urlConnection.setDoOutput(false);
        urlConnection.setDoInput(true);
        urlConnection
                .setRequestProperty(
                        "User-Agent",
                        "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
    }

    /**
     * Parses KEY=value lines, splitting at the first '=' so a URL value keeps any later '=' signs,
     * and returns the offset and total in that order. A missing file or missing offset gives zeros
     * for both.
     */
    private long[] readProgress(File stopPos) {
        BufferedReader stopBR = null;
        long lastLength = 0;
        try {
            Map<String, String> infos = new HashMap<String, String>();
            stopBR = new BufferedReader(new FileReader(stopPos));
            String str = null;
            while ((str = stopBR.readLine()) != null) {
                String[] element = str.split("=", 2);
                if (element != null && element.length == 2) {
                    infos.put(element[0], element[1]);
                }
            }
            lastLength = Long.parseLong(infos.get(PARAM_LAST_LENGTH));
            long fileLenth = Long.parseLong(infos.get(PARAM_FILE_LENGTH));
            long[] result = {
                    lastLength, fileLenth
            };
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                stopBR.close();
            } catch (Exception e) {
            }
        }
        // a resume offset already read is kept even if the file length is missing
        return new long[] {
                lastLength, 0
        };
    }

    /**
     * Copies in 8 KB chunks, counting from lastLength, so downloadedLength is the byte count of
     * the whole file, not just of this session.
     */
    private void transfer(DownloadTask task, RandomAccessFile out, BufferedInputStream in,
            RandomAccessFile stopFile, long lastLength) throws IOException, InterruptedException {
        byte[] buffer = new byte[8192];
        int length = -1;
        long total = lastLength;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
            total += length;
            task.downloadedLength = total;
            // A zero total skips progress messages; each message carries the task's current
            // status, which is 2 for loading unless the task was cancelled.
            if(task.totalLength != 0){
                Message msg = new Message();
                msg.obj = task;
                msg.what = task.status;
                DownloadManager.getHandler().sendMessage(msg);
            }
            // The file is rewritten from offset 0 without truncation; the URL and total stay fixed
            // and the offset only grows, so each rewrite is at least as long as the last and
            // leaves no stale tail.
            if (stopFile != null) {
                stopFile.seek(0);
                stopFile.write((PARAM_URL + "=" + task.url + "\r\n").getBytes());
                stopFile.write((PARAM_LAST_LENGTH + "=" + total + "\r\n").getBytes());
                stopFile.write((PARAM_FILE_LENGTH + "=" + task.totalLength + "\r\n").getBytes());
            }
            // 4 = cancelled
            if (4 == task.status) {
                // Checking after the progress write means a cancelled download keeps a saved
                // offset that matches the bytes written.
                throw new InterruptedException();
            }
        }
    }
}
