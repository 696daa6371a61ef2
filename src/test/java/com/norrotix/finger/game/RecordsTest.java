/*
 * Robolectric tests for record screens in the games area: prize records loaded ten at a time, the
 * coin ranking reached through the activity list, and the gold rules panel. Tests seed the Backend
 * fake, navigate with the App helper and check adapters and screen text.
 */
package com.norrotix.finger.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.ListView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.fee.GoldFeeExchargeActivityTest;
import com.norrotix.finger.flexible.FlexibleActivity;
import com.norrotix.finger.main.MainTabActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	@Before
	public void notFirstRun() {
		UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
		prefs.markNotFirst();
		prefs.setMainTeachOpen(false);
		prefs.setBoolean("shopperteachopen", false);
	}

	@Test
	public void prizeRecordsPageByTen() throws Exception {
		App.signIn("13800000000");
		App app = App.open(MainTabActivity.class, null);
		for (int i = 0; i < 12; i++) {
			// Twelve added records for aw4, each with its own myawardid from 100 to 111.
			Backend.list("myawards").put(new JSONObject().put("myawardid", 100 + i).put("account", "13800000000").put("id", "aw4")
					.put("accept", 0).put("gottime", "2024-05-0" + (i % 9 + 1) + " 10:00:00").put("source", "draw"));
		}
		// Waits for the page title and a wheel-sourced record before reading the adapter.
		app.click("layout_radio5").click("layout_myAwardRecode").until("中奖记录").until("转盘");
		IntegralFragment records = (IntegralFragment) app.current();
		// The first page holds 10 records.
		assertEquals(10, records.adapter.getCount());
		assertTrue(app.text().contains("2024-06-03 10:00"));
		ListView list = records.listView;
		// Calling onScroll2 with the last item visible acts like scrolling to the end, which loads
		// the next page.
		records.onScroll2(list, 0, list.getCount(), list.getCount());
		// 15 is every record the account has: the 12 added plus those already in the Backend data.
		app.until(() -> records.adapter.getCount() == 15);
		// A further end scroll finds nothing more, so the count stays 15 after idling.
		records.onScroll2(list, 0, list.getCount(), list.getCount());
		app.idle(300);
		assertEquals(15, records.adapter.getCount());
	}

	/** The rich list's activity (act12) names RankingFragment: from the home banner's activity list. */
	@Test
	public void coinRankingFromTheActivities() throws Exception {
		App.signIn("13800000000");
		App app = App.open(MainTabActivity.class, null);
		AdapterView<?> gallery = (AdapterView<?>) app.view(R.id.gallery);
		app.until(() -> gallery.getCount() > 1);
		// Walks the banner gallery until an entry whose outClassName is FlexibleActivity opens the
		// activity list; the loop ends once that activity is current.
		for (int i = 0; !(app.current() instanceof FlexibleActivity); i++) {
			if (FlexibleActivity.class.getName().equals(((AwardParser.Award) gallery.getAdapter().getItem(i)).outClassName)) {
				app.item(R.id.gallery, i);
			}
		}
		ListView list = (ListView) app.view(R.id.listview);
		int[] at = {-1};
		app.until(() -> {
			// Scrolls to the bottom on each poll so the list loads more rows until act12 appears.
			list.setSelection(list.getAdapter().getCount() - 1);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof AwardParser.Award && "act12".equals(((AwardParser.Award) item).id)) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		});
		app.item(R.id.listview, at[0]).until("金币达人");
		assertEquals(RankingFragment.class, app.current().getClass());
		// The ranking shows the account's place and its 1200 coins.
		assertTrue(app.text().contains("我的排名：5"));
		assertTrue(app.text().contains("我的金币：1200"));
	}

	@Test
	public void goldRulesShowAndClose() throws Exception {
		App app = GoldFeeExchargeActivityTest.home("13800000000");
		app.click(R.id.radio3).click(R.id.tv_goldRecord).click(R.id.tv_goldGetMethod).until("金币获取方法");
		// Tapping the text closes the rules panel.
		app.click(R.id.tv_text);
		assertFalse(app.text().contains("金币获取方法"));
	}
}
