/*
 * Tests the home tab fragment MainActivity inside MainTabActivity against the Backend store. It
 * covers banner and list loading, silent guest registration by device MAC, experience mode,
 * sign-in, the entry buttons, paging of games and goods, the guess badge and the first-use guide.
 * notFirstRun clears the first-run and guide flags before each test, and guideSteps turns the
 * guide back on. home waits until the tab content is a MainActivity. clickStarts and clickBanner
 * return the intent a click recorded through MainTabActivityTest.started, so a test sees where a
 * tap leads without that screen opening, and null means nothing was started.
 */
package com.norrotix.finger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.WebActivity;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.common.model.GameParser;
import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.fee.GoldExchargeActivity;
import com.norrotix.finger.fee.GoldFeeExchargeActivity;
import com.norrotix.finger.flexible.FlexibleActivity;
import com.norrotix.finger.game.GameDetailActivity;
import com.norrotix.finger.game.GoldGuessActivity;
import com.norrotix.finger.game.RoundGameFragment;
import com.norrotix.finger.goods.GoodsDetailActivity;
import com.norrotix.finger.invite.InviteActivity;
import com.norrotix.finger.movie.MovieMainActivity;
import com.norrotix.finger.ranking.RankingMainActivity;
import com.norrotix.finger.search.SearchListActivity;
import com.norrotix.finger.shake.ShakeMainActivity;
import com.norrotix.finger.task.TaskMainActivity;
import com.norrotix.finger.tree.TreeMainActivity;
import com.norrotix.finger.userinfo.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The device address the guest account is expected under; Backend.user(MAC) reads the account
	 * that silent registration made.
	 */
	private static final String MAC = "020000000000";
	/**
	 * notFirstRun and the tests share this UserPrefs, and writes made before App.open shape the
	 * state the screen starts from.
	 */
	private final UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());

	@Before
	public void notFirstRun() {
		prefs.markNotFirst();
		prefs.setMainTeachOpen(false);
	}

	private static MainActivity home(App app) throws Exception {
		app.until(() -> MainTabActivityTest.shown(app) instanceof MainActivity);
		return (MainActivity) MainTabActivityTest.shown(app);
	}

	/** The intent the click started, taken before the harness opens it. */
	private static Intent clickStarts(App app, int id) {
		app.view(id).performClick();
		return MainTabActivityTest.started(app);
	}

	private static void assertStarts(Class<? extends Activity> screen, Intent intent) {
		// Compares the class name of the intent's component, so only explicit intents to that
		// screen pass.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** The home tab from the server: banner (lookad), games list, silent guest registration, experience state. */
	@Test
	public void homeFilledFromServer() throws Exception {
		App app = App.open(MainTabActivity.class, null);
		MainActivity home = home(app);
		// The expected banner size comes from the store: activities at position 1 become ad items,
		// and products with a non-empty adpicture follow them. For example, 2 such activities and
		// 4 such products give 2 ad items and a count of 6.
		int ads = Backend.select("activities", a -> a.optInt("position") == 1).size();
		int goods = Backend.select("products", p -> !p.optString("adpicture").isEmpty()).size();
		app.until(() -> home.bannerAdapter.getAdItems().size() == ads && home.bannerAdapter.getCount() == ads + goods);
		assertEquals(4, home.gameAdapter.getCount());
		assertEquals(View.GONE, home.adGif.getVisibility());
		// isMacUploaded turns true once guest registration has finished; the guest flag and
		// experience mode are checked only after that.
		app.until(() -> prefs.isMacUploaded());
		assertTrue(Backend.user(MAC).getBoolean("guest"));
		assertTrue(prefs.isExperience());
	}

	/** lookregisterstate: a MAC bound to an account ends experience mode; quickregist of a known MAC still counts. */
	@Test
	public void boundDeviceLeavesExperienceMode() throws Exception {
		final App app;
		// The open and both writes run while the Backend class lock is held, so nothing else
		// holding that lock sees only one of the writes.
		synchronized (Backend.class) {
			app = App.open(MainTabActivity.class, null);
			Backend.user("13800000000").put("devaccount", MAC);
			Backend.newUser(MAC, "", true);
		}
		// Experience mode ends because the MAC is bound to an account, while the upload flag is
		// still set, because a quickregist for an existing MAC counts as done.
		app.until(() -> !prefs.isExperience() && prefs.isMacUploaded());
	}

	@Test
	public void bannerOpensWebPageScreenOrGoods() throws Exception {
		App app = App.open(MainTabActivity.class, null);
		MainActivity home = home(app);
		// More than 5 items are needed before the first ad, the second ad and the second goods
		// slot are clicked.
		app.until(() -> home.bannerAdapter.getCount() > 5);
		Intent web = clickBanner(app, home, 0);
		assertStarts(WebActivity.class, web);
		assertEquals("http://www.service.example/h5/activity/newcomer.html", web.getStringExtra("extra_param"));
		Intent screen = clickBanner(app, home, 1);
		assertStarts(FlexibleActivity.class, screen);
		assertEquals("act2", ((AwardParser.Award) screen.getSerializableExtra("extra_param")).id);
		// Goods follow the ads, so ad count + 1 is the second goods banner, which the store maps
		// to p2 of type elec.
		Intent goods = clickBanner(app, home, home.bannerAdapter.getAdItems().size() + 1);
		assertStarts(GoodsDetailActivity.class, goods);
		assertEquals("p2", ((ProductParser2.Product) goods.getSerializableExtra("extra_param")).id);
		assertEquals("elec", goods.getStringExtra("extra_type"));
		// Pointing the first ad at a class that does not exist makes the start fail, so no intent
		// is recorded and a failure toast shows.
		home.bannerAdapter.getAdItems().get(0).outClassName = "com.norrotix.finger.NoSuchScreen";
		assertNull(clickBanner(app, home, 0));
		assertEquals("跳转失败", app.toast());
	}

	private static Intent clickBanner(App app, MainActivity home, int position) {
		// performItemClick fires the gallery's item listener with a null view, so the listener
		// must work from the position alone.
		home.bannerGallery.performItemClick(null, position, position);
		return MainTabActivityTest.started(app);
	}

	/** signin for a guest in experience mode; signed today, the button takes no more taps. */
	@Test
	public void signIn() throws Exception {
		App app = App.open(MainTabActivity.class, null);
		app.until(() -> prefs.isMacUploaded());
		// A guest in experience mode can sign in. The reply sets the signed text, 10 for today's
		// score and 10 on the server account. A later performClick returning false means no click
		// listener is attached any more.
		app.click(R.id.tv_sign).until(() -> "签到成功！".equals(app.toast()));
		assertEquals("已签到+", ((TextView) app.view(R.id.tv_sign)).getText().toString());
		assertEquals("10", ((TextView) app.view(R.id.tv_todayScore)).getText().toString());
		assertEquals(10, Backend.user(MAC).getInt("score"));
		assertFalse(app.view(R.id.tv_sign).performClick());
	}

	/** The server says already signed today (reason 16): the button turns to signed. */
	@Test
	public void signInAlreadySignedToday() throws Exception {
		App.signIn("13900000000");
		App app = App.open(MainTabActivity.class, null);
		// The account is marked as signed today with a streak of 2 before the tap. The server then
		// answers "already signed" and the score stays unchanged at 300.
		Backend.user("13900000000").put("lastsignin", Backend.today()).put("continuedtime", 2);
		app.click(R.id.tv_sign).until(() -> "今日已签到，明天再来吧，20金币等着你喔~".equals(app.toast()));
		assertEquals("已签到+", ((TextView) app.view(R.id.tv_sign)).getText().toString());
		assertEquals(300, Backend.user("13900000000").getInt("score"));
	}

	@Test
	public void signInWithoutAccountOpensLogin() throws Exception {
		// With experience off and no account, the sign button opens login instead of calling the
		// server.
		prefs.setExperience(false);
		App app = App.open(MainTabActivity.class, null);
		assertStarts(LoginActivity.class, clickStarts(app, R.id.tv_sign));
		assertEquals("请先登录", app.toast());
	}

	@Test
	public void entryButtonsOpenTheirScreens() throws Exception {
		App app = App.open(MainTabActivity.class, null);
		// Each row pairs an entry view id with the screen it must start. view_tree opens login
		// until an account is set and TreeMainActivity after that.
		Object[][] entries = {{R.id.view_feeexcharge, GoldFeeExchargeActivity.class}, {R.id.view_goldexcharge, GoldExchargeActivity.class},
				{R.id.view_film, MovieMainActivity.class}, {R.id.view_title_main, SearchListActivity.class},
				{R.id.view_invited, InviteActivity.class}, {R.id.view_goldguess, GoldGuessActivity.class},
				{R.id.view_game, RoundGameFragment.class}, {R.id.view_shake, ShakeMainActivity.class},
				{R.id.view_task, TaskMainActivity.class}, {R.id.view_magnate, RankingMainActivity.class},
				{R.id.view_tree, LoginActivity.class}, {R.id.layout_loginHint, LoginActivity.class}};
		for (Object[] entry : entries) {
			assertStarts((Class<? extends Activity>) entry[1], clickStarts(app, (Integer) entry[0]));
		}
		// view_more starts nothing and only shows a toast.
		assertNull(clickStarts(app, R.id.view_more));
		assertEquals("敬请期待更多", app.toast());
		prefs.setAccount("13800000000");
		assertStarts(TreeMainActivity.class, clickStarts(app, R.id.view_tree));
	}

	/** Games (4 a page) and goods (5 a page) page on scrolling to the end, to the last page; a game row opens its detail. */
	@Test
	public void listsPage() throws Exception {
		App app = App.open(MainTabActivity.class, null);
		MainActivity home = home(app);
		int games = Backend.list("games").length();
		app.until(() -> home.gameAdapter.getCount() == 4);
		// Games load 4 a page. The loop stops after 10 scrolls, so a paging failure ends in the
		// assertion rather than an endless loop.
		for (int i = 0; i < 10 && home.gameAdapter.getCount() < games; i++) {
			app.scroll(R.id.listView);
		}
		assertEquals(games, home.gameAdapter.getCount());
		// List position 3 is expected to be game g2, and its detail receives the GameInfo.
		home.listView.performItemClick(null, 3, 3);
		Intent detail = MainTabActivityTest.started(app);
		assertStarts(GameDetailActivity.class, detail);
		assertEquals("g2", ((GameParser.GameInfo) detail.getSerializableExtra("extra_param")).gameId);
		// The row view at position 1 is built and its radio2 clicked, switching the lower list to
		// goods. The goods list first holds 3, and two scrolls bring it to 5.
		home.listView.getAdapter().getView(1, null, home.listView).findViewById(R.id.radio2).performClick();
		app.until(() -> home.shakeAdapter.getCount() == 3);
		app.scroll(R.id.listView).scroll(R.id.listView).until(() -> home.shakeAdapter.getCount() == 5);
		// The list goes back to the top before the pull so that the pull refreshes, which resets
		// productStart to 1 and the goods to the first 3.
		home.listView.setSelection(0);
		app.idle(100).pull(R.id.listView).until(() -> home.productStart == 1 && home.shakeAdapter.getCount() == 3);
	}

	/** lookguessactivitynotify on each resume: the badge shows while a guess is open that the user hasn't bet on. */
	@Test
	public void guessBadge() throws Exception {
		App app = App.open(MainTabActivity.class, null);
		View badge = app.view(R.id.iv_guessHint);
		app.until(() -> badge.getVisibility() == View.VISIBLE);
		for (String id : new String[] {"gs1", "gs2"}) {
			// Bets by the guest on both open guesses leave nothing unbet. Switching to another tab
			// and back resumes home, which checks again and hides the badge.
			Backend.list("bets").put(new JSONObject().put("account", MAC).put("id", id));
		}
		app.click(R.id.radio3).click(R.id.radio1).until(() -> badge.getVisibility() == View.GONE);
	}

	/** The two-step first-use guide: next, then close for good. */
	@Test
	public void guideSteps() throws Exception {
		// Turns the guide back on for this test only, after notFirstRun has turned it off.
		prefs.setMainTeachOpen(true);
		App app = App.open(MainTabActivity.class, null);
		MainActivity home = home(app);
		assertTrue(app.text().contains("这里是你今天赚到的金币"));
		app.click(R.id.iv_know);
		assertTrue(app.text().contains("每天签到领金币"));
		app.click(R.id.iv_know);
		// The second tap closes the dialog and saves the guide flag as off.
		assertFalse(home.guideDialog.isShowing());
		assertFalse(prefs.isMainTeachOpen());
	}
}
