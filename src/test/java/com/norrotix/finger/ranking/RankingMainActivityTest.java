/*
 * Covers the rich list opened from the home tab: the ranked rows, the signed-in user's own coins
 * and rank per period, a pull to refresh after the score changes, and the guest's text. open()
 * turns off the first-run prefs, then waits for the screen and its title text.
 */
package com.norrotix.finger.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RankingMainActivityTest {
	private static String shown(App app, int id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	/** From the home tab's entry. */
	private static App open() throws Exception {
		UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
		prefs.markNotFirst();
		prefs.setMainTeachOpen(false);
		App app = App.open(MainTabActivity.class, null).click(R.id.view_magnate);
		return app.until(() -> app.current() instanceof RankingMainActivity).until("金币达人");
	}

	@Test
	public void showsTheRichListByPeriodWithMyRank() throws Exception {
		App.signIn("13800000000");
		App app = open();
		String text = app.text();
		// The message argument prints the whole screen text if the check fails.
		assertTrue(text, text.contains("136****5432") && text.contains("5200") && text.contains("小明"));
		assertEquals("300\n金币", shown(app, R.id.tv_golds));
		assertEquals("5\n名", shown(app, R.id.tv_rankings));
		// radio3 switches to the total period. Its list shows 96000, the hint becomes total
		// income, and the user's own coins read 1200.
		app.click(R.id.radio3).until("96000");
		assertEquals("我的总收入", shown(app, R.id.tv_golds_hint));
		assertEquals("1200\n金币", shown(app, R.id.tv_golds));
	}

	@Test
	public void reloadsOnPullToRefresh() throws Exception {
		App.signIn("13800000000");
		App app = open();
		// Adding 6000 to the 300 shown before gives 6300, which is enough for first place. The
		// pull reloads, and the wait ends when the rank reads 1.
		Backend.addScore(Backend.user("13800000000"), 6000, "signin");
		app.pull(R.id.listView).until(() -> "1\n名".equals(shown(app, R.id.tv_rankings)));
		assertEquals("6300\n金币", shown(app, R.id.tv_golds));
	}

	@Test
	public void guestSeesNotLoggedIn() throws Exception {
		App app = open();
		assertEquals("未登录", shown(app, R.id.tv_rankings));
	}
}
