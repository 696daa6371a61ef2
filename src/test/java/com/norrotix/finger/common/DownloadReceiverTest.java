package com.norrotix.finger.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;

import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.framework.download.DownloadManager;
import com.norrotix.finger.framework.http.DownloadTask;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {
	/** Registered for connectivity changes: the pending update's download is cancelled when the network is gone, only then. */
	@Test
	public void cancelsPendingUpdateWhenNetworkDrops() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(change, 0);
		assertEquals(DownloadReceiver.class.getName(), receivers.get(0).activityInfo.name);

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
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		new DownloadReceiver().onReceive(context, change);
		assertEquals(4, task.status);
	}
}
