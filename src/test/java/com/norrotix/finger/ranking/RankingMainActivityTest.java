package com.norrotix.finger.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RankingMainActivityTest {
	private static String shown(App app, int id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	@Test
	public void showsTheRichListByPeriodWithMyRank() throws Exception {
		App.signIn("13800000000");
		App app = App.open(RankingMainActivity.class, null).until("金币达人");
		String text = app.text();
		assertTrue(text, text.contains("136****5432") && text.contains("5200") && text.contains("小明"));
		assertEquals("300\n金币", shown(app, R.id.tv_golds));
		assertEquals("5\n名", shown(app, R.id.tv_rankings));
		app.view(R.id.radio3).performClick();
		app.until("96000");
		assertEquals("我的总收入", shown(app, R.id.tv_golds_hint));
		assertEquals("1200\n金币", shown(app, R.id.tv_golds));
	}

	@Test
	public void reloadsOnPullToRefresh() throws Exception {
		App.signIn("13800000000");
		App app = App.open(RankingMainActivity.class, null).until("金币达人");
		Backend.addScore(Backend.user("13800000000"), 6000, "signin");
		MagnateFragment week = (MagnateFragment) ((RankingMainActivity) app.current()).getSupportFragmentManager()
				.findFragmentById(R.id.layout_content);
		week.onRefresh();
		app.until(() -> "1\n名".equals(shown(app, R.id.tv_rankings)));
		assertEquals("6300\n金币", shown(app, R.id.tv_golds));
	}

	@Test
	public void guestSeesNotLoggedIn() throws Exception {
		App app = App.open(RankingMainActivity.class, null).until("金币达人");
		assertEquals("未登录", shown(app, R.id.tv_rankings));
	}
}
