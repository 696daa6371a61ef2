/*
 * Pages the gold shop and exchanges items for phone credit or for shipped goods, including refusal
 * when gold runs short. exchange taps the button inside a row, and rows counts the item rows.
 */
package com.norrotix.finger.fee;

import static com.norrotix.finger.award.DetailAwardActivityTest.ship;
import static com.norrotix.finger.fee.GoldFeeExchargeActivityTest.home;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.award.AwardObjectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class GoldExchargeActivityTest {
	private static int rows(App app) {
		// Subtracting 2 non-item rows from the adapter count gives the item rows: 4 on the first
		// page, then 6.
		return ((ListView) app.view(R.id.listView)).getAdapter().getCount() - 2;
	}

	/** Taps 兑换 on the row of the shop list at index (header excluded). */
	private static App exchange(App app, int index) throws Exception {
		ListView list = (ListView) app.view(R.id.listView);
		// index + 1 skips the header row. The click goes to the button inside a freshly built view
		// for that row.
		list.getAdapter().getView(index + 1, null, list).findViewById(R.id.tv_excharge).performClick();
		return app.idle(100);
	}

	@Test
	public void pagesTheShopAndExchangesCreditForGold() throws Exception {
		App app = home("13800000000").click(R.id.view_goldexcharge).until("电影兑换券");
		assertEquals(4, rows(app));
		ListView list = (ListView) app.view(R.id.listView);
		list.setSelection(list.getCount() - 2);
		app.until(() -> rows(app) == 6);
		// Item 0 costs 1000, so confirming leaves 200 gold and 10 yuan of credit.
		exchange(app, 0).until("兑换该商品将花费1000金币，是否兑换？");
		app.click(R.id.dialog_common_config).until("您已拥有超过10元话费(10)，快去兑换话费吧！");
		assertEquals("10元话费兑换成功", app.toast());
		assertEquals(200, Backend.user("13800000000").getInt("score"));
		app.until("200");
		// Confirming the credit prompt opens the phone-credit screen.
		app.click(R.id.dialog_common_config);
		assertEquals(GoldFeeExchargeActivity.class, app.current().getClass());
	}

	@Test
	public void refusesShortGoldAndSendsRealGoodsToShipping() throws Exception {
		App app = home("13800000000").click(R.id.view_goldexcharge).until("蓝牙音箱");
		// Cancelling spends nothing and only toasts.
		exchange(app, 2).click(R.id.dialog_common_cancel);
		assertEquals("你已放弃本次兑换", app.toast());
		// Item 1 is a real good, so confirming goes to the shipping screen; once shipped, the
		// whole 1200 gold is spent.
		exchange(app, 1).click(R.id.dialog_common_config);
		assertEquals(AwardObjectActivity.class, app.current().getClass());
		ship(app.until("蓝牙音箱")).until("兑换成功！3个工作日内").click(R.id.tv_config_right);
		assertEquals(0, Backend.user("13800000000").getInt("score"));
		app.until("我的金币：\n0");
		// With 0 gold, item 2 is refused with a shortage prompt instead of a confirmation.
		exchange(app, 2).until("金币余额不足，快去购物赚够金币吧~");
		// After the prompt is dismissed, list row 4 opens that item's detail.
		app.click(R.id.dialog_common_config).item(R.id.listView, 4);
		assertEquals(ExchargeDetailActivity.class, app.current().getClass());
		app.until("保温杯");
	}
}
