/*
 * Robolectric tests for the gold guessing screen reached from the home tab: betting a chosen
 * stake, the refusals for guests, drawn guesses, low balance and repeat bets, and the history
 * page. Bets are checked on screen, in the local UserPrefs score and in the Backend fake's bets
 * and users. guesses waits until the three guesses are listed; row scrolls one of them into view.
 */
package com.norrotix.finger.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.main.MainTabActivity;
import com.norrotix.finger.userinfo.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class GoldGuessTest {
	private final UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());

	@Before
	public void notFirstRun() {
		prefs.markNotFirst();
		prefs.setMainTeachOpen(false);
	}

	/** From the home tab to the guesses, once listed (rows: gs1, gs2, then the drawn gs3). */
	static App guesses() throws Exception {
		App app = App.open(MainTabActivity.class, null).click(R.id.view_goldguess);
		return app.until(() -> ((GoldGuessActivity) app.current()).adapter.getCount() == 3);
	}

	static View row(App app, int position) throws Exception {
		ListView list = (ListView) app.view(R.id.listView);
		// The list's positions run one ahead of the guess index, so guess 0 sits at list position
		// 1.
		list.setSelection(position + 1);
		// Selection takes effect on the next layout, so this waits until that position is actually
		// laid out.
		app.until(() -> list.getLastVisiblePosition() > position && list.getFirstVisiblePosition() <= position + 1);
		// getChildAt takes an index among the visible children, so the first visible position is
		// subtracted.
		return list.getChildAt(position + 1 - list.getFirstVisiblePosition());
	}

	@Test
	public void betsTheChosenStake() throws Exception {
		App.signIn("13800000000");
		App app = guesses();
		assertFalse(app.text().contains("正在加载"));
		// Waits for the local score to load, so the 100-coin stake leaves 1100 afterwards.
		app.until(() -> prefs.getScore() == 1200);
		View row = row(app, 0);
		// radio2 picks the 100-coin stake before the yes choice sends the bet.
		row.findViewById(R.id.radio2).performClick();
		row.findViewById(R.id.radio_yes).performClick();
		app.until(() -> "成功参与猜奖，请耐心等待结果".equals(app.toast()));
		assertEquals("已下注100金币，猜yes", ((TextView) row.findViewById(R.id.tv_gold)).getText().toString());
		assertEquals(1100, prefs.getScore());
		JSONObject bet = Backend.select("bets", b -> "13800000000".equals(b.optString("account")) && "gs1".equals(b.optString("id"))).get(0);
		assertEquals(100, bet.getInt("betscore"));
		assertEquals(1100, Backend.user("13800000000").getInt("score"));
		// A second choice on the same guess is refused.
		row.findViewById(R.id.radio_no).performClick();
		app.until(() -> "您已参与过该竞猜".equals(app.toast()));
	}

	@Test
	public void refusedWhenDrawnOrShortOfCoinsOrLoggedOut() throws Exception {
		App app = guesses();
		// A guest's bet sends them to the login screen.
		row(app, 0).findViewById(R.id.radio_yes).performClick();
		app.idle(100);
		assertEquals("请先登录", app.toast());
		assertTrue(app.current() instanceof LoginActivity);
		App.signIn("13800000000");
		app.back();
		// Row 2 is the guess that has already been drawn.
		row(app, 2).findViewById(R.id.radio_no).performClick();
		assertEquals("该活动已开奖，不能再投注", app.toast());
		// Only the local score is lowered to 30, which is enough to make the next bet short of
		// coins.
		prefs.setScore(30);
		row(app, 1).findViewById(R.id.radio_no).performClick();
		assertTrue(app.text().contains("金币不足"));
		// None of these attempts added a bet; the single one counted is already in the Backend
		// data.
		assertEquals(1, Backend.select("bets", b -> "13800000000".equals(b.optString("account"))).size());
	}

	@Test
	public void historyShowsMyBetsWithTheirResults() throws Exception {
		App.signIn("13800000000");
		App app = guesses().click(R.id.tv_history).until("暑期档电影票房能否破十亿");
		assertTrue(app.text().contains("仅显示最近50笔"));
		ListView list = (ListView) app.view(R.id.listView);
		app.until(() -> list.getChildCount() > 1);
		// Child 1 is the first history row after the header; its badge is compared by the resource
		// it was created from, through Robolectric's shadow.
		ImageView badge = (ImageView) list.getChildAt(1).findViewById(R.id.iv_tag);
		assertEquals(R.drawable.guess_nowin, shadowOf(badge.getDrawable()).getCreatedFromResId());
	}
}
