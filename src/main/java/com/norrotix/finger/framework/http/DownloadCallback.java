/*
 * Callback contract for a download: success receives the finished DownloadTask, and failure
 * carries no data.
 */
package com.norrotix.finger.framework.http;

public interface DownloadCallback {
	public void onSuccess(DownloadTask task);

	public void onFailure();
}
