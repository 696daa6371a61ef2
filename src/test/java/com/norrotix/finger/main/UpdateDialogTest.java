package com.norrotix.finger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.prefs.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
	private final UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());

	/** The server has a newer version: from the start, the tabs offer it, download it with progress and offer to install. */
	@Test
	public void newerVersionDownloadsAndOffersInstall() throws Exception {
		prefs.markNotFirst();
		final App app;
		synchronized (Backend.class) {
			app = App.launch();
			Backend.data().getJSONObject("version").put("version", "1.5.0");
		}
		app.until(() -> app.current() instanceof MainTabActivity);
		for (Dialog d : ShadowDialog.getShownDialogs()) System.out.println("DLG " + d + " " + d.isShowing());
		System.out.println("DLG isnew " + prefs.getBoolean("isnew", true) + " " + prefs.getString("versionnew"));
		app.until("首页改版");
		assertEquals("1.5.0", prefs.getString("versionnew"));
		app.click(R.id.tv_config);
		assertTrue(app.text().contains("正在下载安装包"));
		app.until("已准备好安装包，是否安装");
		assertEquals("安装", ((TextView) app.view(R.id.tv_config)).getText().toString());
		app.click(R.id.tv_config);
		Intent install = app.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		Dialog dialog = ShadowDialog.getLatestDialog();
		app.click(R.id.tv_cancel);
		assertFalse(dialog.isShowing());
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
