/*
 * Robolectric tests for the games tab of the main screen: the paged hot-games list, the apps
 * sub-tab, the first-run guide and rules link, and the signed-in my-games sub-tab that claims
 * coins, launches installed games and drops uninstalled ones. Tests seed the Backend fake's games
 * and gameplays lists, install packages through App, then read the tab's views. tab, row and play
 * are shared helpers, and GameDetailTest reuses tab.
 */
package com.norrotix.finger.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.main.MainTabActivity;
import com.norrotix.finger.setting.HelpWebActivity;
import com.norrotix.finger.userinfo.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class GameListTest {
	private final UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());

	@Before
	public void notFirstRun() {
		prefs.markNotFirst();
		prefs.setMainTeachOpen(false);
		prefs.setBoolean("mainteachgameopen", false);
	}

	/** Opens the games tab of the main screen and finds a view in it (its sub-tabs share ids with the main tabs). */
	static View tab(App app, int id) throws Exception {
		// Waits for a label of the games tab before looking inside it.
		app.click(R.id.layout_radio2).until("说明");
		return ((MainTabActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.layout_tabcontent)
				.getView().findViewById(id);
	}

	/** The shown row of the games list that names the game. */
	static View row(App app, String name) throws Exception {
		ListView list = (ListView) tab(app, R.id.listView);
		// found is an array so the polling lambda can store the match.
		View[] found = {null};
		app.until(() -> {
			// Only rows currently laid out are searched, so the game must be on screen.
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
				if (text != null && name.equals(text.getText().toString())) {
					found[0] = list.getChildAt(i);
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	static void play(String gameId, String state, String lastStartup) throws Exception {
		// Every seeded record belongs to the one test account.
		Backend.list("gameplays").put(new JSONObject().put("account", "13800000000").put("gameid", gameId).put("state", state)
				.put("laststartup", lastStartup).put("remainsecond", 180));
	}

	@Test
	public void listsGamesByPageAndApps() throws Exception {
		App app = App.open(MainTabActivity.class, null);
		for (int i = 0; i < 5; i++) {
			// Five copies of game g2 under new ids m0 to m4 make the list long enough for a second
			// page.
			Backend.list("games").put(Backend.copy(Backend.find("games", "gameid", "g2")).put("gameid", "m" + i));
		}
		ListView list = (ListView) tab(app, R.id.listView);
		app.until("天天跑酷");
		assertTrue(app.text().contains("+50"));
		HotGameAdapter games = (HotGameAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The first page holds 10 games.
		assertEquals(10, games.getCount());
		app.until(() -> {
			// Scrolling near the end triggers loading the next page; the scroll repeats on each
			// poll until 12 games are listed.
			list.setSelection(list.getCount() - 2);
			return games.getCount() == 12;
		});
		// The apps sub-tab lists apps, not games.
		tab(app, R.id.radio2).performClick();
		app.until("天气通");
		assertFalse(app.text().contains("天天跑酷"));
		// My games needs a login, so a guest gets a toast and the login screen.
		tab(app, R.id.radio3).performClick();
		app.idle(100);
		assertEquals("请先登录", app.toast());
		assertTrue(app.current() instanceof LoginActivity);
	}

	@Test
	public void firstRunGuideThenRules() throws Exception {
		prefs.setBoolean("mainteachgameopen", true);
		App app = App.open(MainTabActivity.class, null);
		tab(app, R.id.radio1);
		// Each tap on iv_know moves the two-step guide on; afterwards the guide preference is
		// stored as off.
		app.until("即可领取金币").click(R.id.iv_know).until("查看游戏赚金币的规则").click(R.id.iv_know);
		assertFalse(prefs.getBoolean("mainteachgameopen", true));
		// The right button opens the game rules page in the help web screen.
		tab(app, R.id.btn_right).performClick();
		app.idle(100);
		assertEquals(HelpWebActivity.class, app.current().getClass());
		assertEquals("http://www.help-site.example/app/help/rule_game.html", app.current().getIntent().getStringExtra("extra_param"));
	}

	@Test
	public void myGamesClaimLaunchAndDropUninstalled() throws Exception {
		App.signIn("13800000000");
		App app = App.open(MainTabActivity.class, null);
		// g1 was started long ago and can be claimed, g2 was started just now, and g3 and g4 were
		// never started.
		play("g1", "getable", "2024-01-01 00:00:00");
		play("g2", "getable", Backend.now());
		play("g3", "initial", "0000-00-00 00:00:00");
		play("g4", "initial", "0000-00-00 00:00:00");
		// g3's game is not among these packages; the test waits for its record to be marked
		// removed.
		for (String game : new String[] {"parkour", "match", "poker"}) {
			App.install("com.example." + game);
		}
		tab(app, R.id.radio3).performClick();
		app.until(() -> GameDetailTest.play("13800000000", "g3").optBoolean("removed")).until("有50金币可领");
		assertTrue(app.text().contains("分钟"));
		assertTrue(app.text().contains("秒后可领取30金币"));
		assertFalse(app.text().contains("坦克大战"));
		row(app, "天天跑酷").findViewById(R.id.tv_gold).performClick();
		app.until(() -> "金币领取成功".equals(app.toast())).until("已领取50金币");
		// 1200 plus the 50 coins claimed.
		assertEquals(1250, Backend.user("13800000000").getInt("score"));
		row(app, "斗地主").findViewById(R.id.tv_gold).performClick();
		app.idle(100);
		// Tapping the second row's gold view launches the game as a plain Activity, and its record
		// then turns getable.
		assertEquals(Activity.class, app.current().getClass());
		app.until(() -> "getable".equals(GameDetailTest.play("13800000000", "g4").optString("state")));
	}

	@Test
	public void noGamesYetThenRetry() throws Exception {
		App.signIn("13800000000");
		App app = App.open(MainTabActivity.class, null);
		tab(app, R.id.radio3).performClick();
		// With no games, a toast says none have been downloaded yet.
		app.until(() -> "您还没有下载过游戏".equals(app.toast()));
		App.install("com.example.plane");
		play("g5", "initial", "0000-00-00 00:00:00");
		// Tapping the empty-state view reloads the list, which now finds the newly installed game.
		tab(app, R.id.tv_nodata).performClick();
		app.until("飞机大战");
	}
}
