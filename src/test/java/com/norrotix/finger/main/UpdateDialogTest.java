package com.norrotix.finger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.prefs.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
	private final UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());

	/** From the start, with the server holding a newer version (and its APK at url, if given): the tabs offer it. */
	private App newerVersion(String url) throws Exception {
		prefs.markNotFirst();
		final App app;
		synchronized (Backend.class) {
			app = App.launch();
			Backend.data().getJSONObject("version").put("version", "1.5.0");
			if (url != null) {
				Backend.data().getJSONObject("version").put("upgradeurl", url);
			}
		}
		return app.until(() -> app.current() instanceof MainTabActivity).until("首页改版");
	}

	/** The server has a newer version: from the start, the tabs offer it, download it with progress and offer to install. */
	@Test
	public void newerVersionDownloadsAndOffersInstall() throws Exception {
		App app = newerVersion(null);
		assertEquals("1.5.0", prefs.getString("versionnew"));
		app.click(R.id.tv_config).until("已准备好安装包，是否安装");
		assertEquals("安装", ((TextView) app.view(R.id.tv_config)).getText().toString());
		app.click(R.id.tv_config);
		Intent install = app.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		app.click(R.id.tv_cancel);
		assertFalse(app.text().contains("安装"));
		assertTrue(app.text().contains("这里是你今天赚到的金币"));
	}

	/** The phone loses its network during the download: the download stops, and a retry once it is back finishes it. */
	@Test
	public void droppedNetworkStopsTheDownload() throws Exception {
		App app = newerVersion(null);
		app.click(R.id.tv_config).until("正在下载安装包");
		app.network(false).until("更新失败，是否重试？");
		app.network(true).click(R.id.tv_config).until("已准备好安装包，是否安装");
	}

	/** A download that fails offers a retry. */
	@Test
	public void failedDownloadOffersRetry() throws Exception {
		App app = newerVersion("http://www.service.example/download/missing");
		app.click(R.id.tv_config).until("更新失败，是否重试？");
		assertEquals("好", ((TextView) app.view(R.id.tv_config)).getText().toString());
	}

	@Test
	public void sameVersionShowsNoUpdate() throws Exception {
		prefs.markNotFirst();
		App app = App.launch();
		app.until(() -> app.current() instanceof MainTabActivity).idle(500);
		assertTrue(prefs.getBoolean("isnew", false));
		assertFalse(app.text().contains("首页改版"));
	}
}
