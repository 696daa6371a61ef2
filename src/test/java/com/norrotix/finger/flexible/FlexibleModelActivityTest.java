/*
 * Robolectric tests for the two activity-template screens reached from a home banner: a grid of
 * goods that opens a goods detail, and a gift list that exchanges gold for gifts. Each test drives
 * the app through the App helper, waits for text to appear, then checks the current screen, toasts
 * and records in the Backend fake. model2 reuses FlexibleActivityTest's banner navigation and
 * picks the act6 row, so both gift tests start from the same list.
 */
package com.norrotix.finger.flexible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.award.AwardObjectActivity;
import com.norrotix.finger.fee.ExchargeDetailActivity;
import com.norrotix.finger.goods.GoodsDetailActivity;
import com.norrotix.finger.userinfo.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FlexibleModelActivityTest {
	/** The gift-exchange activity (act6), from the activity list that a home banner opens. */
	private static App model2() throws Exception {
		// Waits for a label of the loaded activity list, so the row lookup below sees a filled
		// adapter.
		App app = FlexibleActivityTest.banner(FlexibleActivityTest.home(), FlexibleActivity.class).until("人气100");
		return app.item(R.id.listview, FlexibleActivityTest.position(app, "act6"));
	}

	/** The exchange button of the gift at list position (after the pull header and the activity's head). */
	private static TextView op(App app, int position) {
		// The row is built from the adapter rather than taken from the ListView's children, so a
		// gift that is off screen can still be clicked; position counts the header rows.
		ListView list = (ListView) app.view(R.id.listView);
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_op);
	}

	@Test
	public void model1ShowsTheActivityGoodsAndOpensOne() throws Exception {
		App app = FlexibleActivityTest.banner(FlexibleActivityTest.home(), FlexibleModel1Activity.class).until("坚果礼盒");
		assertTrue(app.text().contains("精选好货，详情见活动页面。"));
		ListView list = (ListView) app.view(R.id.listView);
		assertEquals(3, list.getAdapter().getCount() - 3); // 6 goods, 2 a row, between the heads and the foot
		((ViewGroup) list.getAdapter().getView(2, null, list)).getChildAt(1).performClick();
		// Idling lets the click start the detail activity before current() is read.
		app.idle(20);
		assertEquals(GoodsDetailActivity.class, app.current().getClass());
	}

	@Test
	public void model2ExchangesGiftsForGold() throws Exception {
		App.signIn("13800000000");
		App app = model2().until("10元话费");
		// The balance is filled by a separate score query; waiting for 1200 first makes sure the
		// later 200 comes from the exchange and not from that query.
		app.until(() -> "1200".equals(((TextView) app.view(R.id.tv_gold)).getText().toString()));
		// Position 4 is a gift with no stock left, so its button shows the sold-out label instead
		// of the exchange label.
		assertEquals("已抢完", op(app, 4).getText().toString());
		op(app, 2).performClick(); // 10元话费, 1000 gold
		// 1200 minus the 1000-gold cost leaves 200, which is checked on screen here and in the
		// backend user record below.
		app.until(() -> "200".equals(((TextView) app.view(R.id.tv_gold)).getText().toString()));
		assertEquals("10元话费兑换成功", app.toast());
		assertEquals(200, Backend.user("13800000000").optInt("score"));
		// After the single exchange, the gift's remaining stock is read from its backend record.
		assertEquals(59, Backend.find("awards", "id", "aw2").optInt("remains"));
		op(app, 3).performClick(); // 蓝牙耳机 needs 2000
		// With 200 gold left, the 2000-gold gift shows a shortfall message instead of exchanging.
		assertTrue(app.text(), app.text().contains("兑换该奖品需要2000"));
		// back() closes that message; tapping row 3 itself, not its button, opens the exchange
		// detail.
		app.back().item(R.id.listView, 3);
		assertEquals(ExchargeDetailActivity.class, app.current().getClass());
	}

	@Test
	public void model2RealGiftAsksForTheAddressAndGuestsLogIn() throws Exception {
		App app = model2().until("蓝牙耳机").settle(); // the guest's own score query ends first
		op(app, 3).performClick();
		app.idle(20);
		// A guest who taps exchange is sent to the login screen first.
		assertEquals(LoginActivity.class, app.current().getClass());
		App.signIn("13900000000");
		// Raised after sign-in, so the 2000-gold gift becomes affordable once the list reloads the
		// score on returning.
		Backend.user("13900000000").put("score", 2500);
		app.back().until(() -> "2500".equals(((TextView) app.view(R.id.tv_gold)).getText().toString()));
		op(app, 3).performClick();
		app.idle(20);
		assertEquals(AwardObjectActivity.class, app.current().getClass());
		// The address screen learns through extra_source that the request comes from a gold
		// exchange.
		assertEquals("source_goldexcharge", app.current().getIntent().getStringExtra("extra_source"));
	}
}
