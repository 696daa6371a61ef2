package com.norrotix.finger.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.framework.download.DownloadManager;
import com.norrotix.finger.framework.http.DownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {
	/**
	 * A connectivity change cancels the pending update's download only when an update is pending and the network is
	 * gone (UpdateDialogTest drops the network during the download).
	 */
	@Test
	public void keepsTheDownloadWhileNoUpdateIsPendingOrTheNetworkIsUp() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

		String url = "http://www.service.example/download/none";
		DownloadTask task = new DownloadTask(url, context.getCacheDir() + "/finger.apk");
		DownloadManager.getInstance(context).addTask(task);
		while (task.status == 0 || task.status == 2) {
			Thread.sleep(10);
		}
		task.status = 2; // still listed while its end is not handled: as a running download
		UserPrefs prefs = new UserPrefs(context);
		prefs.setString("downloadnew", url);
		new DownloadReceiver().onReceive(context, change); // no update pending ("isnew" unset)
		assertEquals(2, task.status);
		prefs.setBoolean("isnew", false);
		new DownloadReceiver().onReceive(context, change); // the network is up
		assertEquals(2, task.status);
	}
}
