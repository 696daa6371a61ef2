package com.norrotix.finger.framework.http;

import java.io.Serializable;

/**
 * One file download: where from, where to, and how far it got. It travels in the status broadcasts.
 */
public class DownloadTask implements Serializable {
	private static final long serialVersionUID = 1L;

	public String url;
	public String path;
	/**
	 * 2 loading, 3 finished, 4 cancelled, 5 failed.
	 */
	public int status;
	public long totalLength;
	public long downloadedLength;

	public DownloadTask(String url, String path) {
		this.url = url;
		this.path = path;
	}
}
