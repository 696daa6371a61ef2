/*
 * Robolectric tests for a game's detail screen, whose single action button moves through download,
 * continue download, install, launch and claim-coins states. Tests sign in, reach the detail
 * through the games tab, wait for the button label to change, then check the Backend fake's
 * gameplays records, the user's score and the download files on external storage. The static
 * helpers detail, open, button and play are also used by GameListTest. The @Before method turns
 * the first-run guides off so no tutorial overlay covers the views being tapped.
 */
package com.norrotix.finger.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.AppConfig;
import com.norrotix.finger.R;
import com.norrotix.finger.framework.download.DownloadManager;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.goods.ImageViewPagerActivity;
import com.norrotix.finger.main.MainTabActivity;
import com.norrotix.finger.userinfo.LoginActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {
	@Before
	public void notFirstRun() {
		UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
		prefs.markNotFirst();
		prefs.setMainTeachOpen(false);
		prefs.setBoolean("mainteachgameopen", false);
	}

	/** Opens the games tab and taps the game at row (0 = first game). */
	static App detail(int row) throws Exception {
		return open(App.open(MainTabActivity.class, null), row);
	}

	static App open(App app, int row) throws Exception {
		// The tab helper returns the games list, whose adapter wraps the games in a
		// HeaderViewListAdapter.
		ListView list = (ListView) GameListTest.tab(app, R.id.listView);
		// Waits until the wrapped adapter, which does not count headers, holds more games than the
		// requested row.
		app.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > row);
		// row + 1 skips the list's header row.
		list.performItemClick(null, row + 1, 0);
		return app.idle(100).until("详情");
	}

	static App button(App app, String text) throws Exception {
		// Polls the label of the tv_down action button until it matches; this is how tests follow
		// the download states.
		return app.until(() -> text.equals(((TextView) app.view(R.id.tv_down)).getText().toString()));
	}

	static JSONObject play(String account, String gameId) {
		// Returns the first gameplays record for the account and game; get(0) throws if there is
		// none, so callers wait for the record before reading it.
		return Backend.select("gameplays", p -> account.equals(p.optString("account")) && gameId.equals(p.optString("gameid"))).get(0);
	}

	@Test
	public void downloadsThenInstalls() throws Exception {
		App.signIn("13800000000");
		App app = button(detail(0), "下载");
		assertTrue(app.text().contains("天天跑酷"));
		int[] finished = {0};
		app.current().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finished[0]++;
			}
		}, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_FINISH));
		// Clicking download and waiting for the install label covers the whole download.
		button(app.click(R.id.tv_down), "安装");
		// Idling lets any finish broadcast still queued be delivered before the count is checked.
		app.idle(100);
		assertEquals(1, finished[0]); // one finish, however many progress messages were still queued
		assertTrue(play("13800000000", "g1").has("downloadtime"));
		app.click(R.id.tv_down);
		// outside collects intents sent out of the app; the last one is the installer request.
		Intent installer = app.outside.get(app.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		button(app.install(), "启动"); // the installer read the game's package from the APK
	}

	@Test
	public void continuesAnInterruptedDownload() throws Exception {
		App.signIn("13800000000");
		// The partial file and its sidecar are named by url.hashCode() with .apk and .txt
		// suffixes, matching the downloader's own naming for this URL.
		String url = "http://www.service.example/download/g1.apk";
		File dir = new File(Environment.getExternalStorageDirectory(), AppConfig.DOWNLOAD_DIR);
		dir.mkdirs();
		Files.write(new File(dir, url.hashCode() + ".apk").toPath(), new byte[40000]);
		// The sidecar records the URL, 40000 bytes already written and a full length of 102400, so
		// the detail offers to continue and the finished file then measures 102400.
		Files.write(new File(dir, url.hashCode() + ".txt").toPath(), ("URL=" + url + "\r\nLASTLENGTH=40000\r\nFILELENGTH=102400\r\n").getBytes());
		App app = button(detail(0), "继续下载");
		button(app.click(R.id.tv_down), "安装");
		assertEquals(102400, new File(dir, url.hashCode() + ".apk").length());
	}

	@Test
	public void aNewDownloadReplacesALargerOldFile() throws Exception {
		App.signIn("13800000000");
		File dir = new File(Environment.getExternalStorageDirectory(), AppConfig.DOWNLOAD_DIR);
		dir.mkdirs();
		File apk = new File(dir, "http://www.service.example/download/g1.apk".hashCode() + ".apk");
		// A 150000-byte leftover is larger than the 102400-byte download, so it cannot be resumed;
		// the final length shows the file was rewritten.
		Files.write(apk.toPath(), new byte[150000]);
		App app = button(detail(0), "下载");
		button(app.click(R.id.tv_down), "安装");
		assertEquals(102400, apk.length());
	}

	@Test
	public void startPlaysThenClaimsCoins() throws Exception {
		App.signIn("13800000000");
		// With the game's package installed, the button offers to launch instead of to download.
		App.install("com.example.parkour");
		App app = button(detail(0), "启动");
		app.click(R.id.tv_down);
		// The launched game shows up as a plain Activity.
		assertEquals(Activity.class, app.current().getClass());
		app.until(() -> !Backend.select("gameplays", p -> "g1".equals(p.optString("gameid"))).isEmpty());
		JSONObject play = play("13800000000", "g1");
		assertEquals("getable", play.getString("state"));
		// Setting the last start far in the past makes enough play time count, so returning offers
		// the coin claim.
		play.put("laststartup", "2024-01-01 00:00:00");
		button(app.back(), "领金币");
		button(app.click(R.id.tv_down), "启动");
		assertEquals("金币领取成功", app.toast());
		// 1200 at the start plus the 50 coins claimed.
		assertEquals(1250, Backend.user("13800000000").getInt("score"));
	}

	@Test
	public void downloadAgainWarnsOfNoCoinsAndQuotaStops() throws Exception {
		App.signIn("13800000000");
		App app = App.open(MainTabActivity.class, null);
		// A finished record for g2 marks it as already rewarded, so downloading it again warns
		// that no coins will be paid.
		Backend.list("gameplays").put(new JSONObject().put("account", "13800000000").put("gameid", "g2").put("state", "finished"));
		button(open(app, 1), "下载").click(R.id.tv_down).until("本次下载不会有金币奖励");
		// Confirming the warning still downloads the game.
		button(app.click(R.id.tv_config_left), "安装");
		app.back();
		// Four more records downloaded just now use up the account's download quota, so the next
		// download is refused.
		for (String id : new String[] {"g3", "g4", "g5", "g6"}) {
			Backend.list("gameplays").put(new JSONObject().put("account", "13800000000").put("gameid", id).put("downloadtime", Backend.now()));
		}
		button(open(app, 0), "下载").click(R.id.tv_down).until("当前下载机会已用完");
	}

	@Test
	public void needsLoginAndShowsPictures() throws Exception {
		App app = detail(0);
		// A guest's tap on download shows a login toast and opens the login screen.
		app.click(R.id.tv_down);
		assertEquals("请先登录", app.toast());
		assertTrue(app.current() instanceof LoginActivity);
		// Tapping the picture area opens the image pager.
		app.back().click(R.id.layout_img);
		assertTrue(app.current() instanceof ImageViewPagerActivity);
	}
}
