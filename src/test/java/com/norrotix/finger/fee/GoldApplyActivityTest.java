/*
 * Submits a gold-refund order number and then pages and refreshes the list of refund orders. The
 * form validates an empty number locally, while duplicate numbers are refused by the server. rows
 * converts the list's adapter count into the number of order rows.
 */
package com.norrotix.finger.fee;

import static com.norrotix.finger.fee.GoldFeeExchargeActivityTest.home;
import static com.norrotix.finger.fee.GoldFeeExchargeActivityTest.untilToast;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.setting.HelpWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class GoldApplyActivityTest {
	private static int rows(App app) {
		// Subtracting 4 non-order rows from the adapter count gives the order rows, for example 14
		// gives 10 on the first page.
		return ((ListView) app.view(R.id.listView)).getAdapter().getCount() - 4;
	}

	@Test
	public void appliesForARefundAndListsIt() throws Exception {
		App app = home("13800000000").click(R.id.radio3).click(R.id.tv_returngold_apply);
		// An empty number is rejected before any request, so the toast is read at once.
		app.click(R.id.tv_applySubmit);
		assertEquals("订单号不能为空", app.toast());
		app.type(R.id.et_num, "2024070100001").click(R.id.tv_applySubmit);
		untilToast(app, "申请成功").until("审核通过后显示");
		assertEquals(GoldRecordActivity.class, app.current().getClass());
		// The record screen shows every state, including the seeded orders.
		app.until("核算中").until("审核中").until("2024060512345").until("已返还");
		// Going back returns to the form with the same number, and the server refuses a second
		// application for it.
		app.back().click(R.id.tv_applySubmit);
		untilToast(app, "该订单号已申请过");
		app.click(R.id.iv_right);
		assertEquals(HelpWebActivity.class, app.current().getClass());
	}

	@Test
	public void pagesAndRefreshesTheRefundOrders() throws Exception {
		App app = home("13800000000").click(R.id.radio3).click(R.id.tv_returngold_apply);
		for (int i = 0; i < 11; i++) {
			// Adds 11 extra orders so that there are more than 10, which is one page. i % 9 + 1
			// keeps the day a single digit: i = 9 gives day 1.
			Backend.list("buyorders").put(new JSONObject().put("account", "13800000000").put("orderno", "10" + i)
					.put("product", "").put("score", -1).put("state", "审核中").put("applytime", "2024-07-0" + (i % 9 + 1)));
		}
		app.click(R.id.tv_checkProgress).until(() -> rows(app) == 10);
		ListView list = (ListView) app.view(R.id.listView);
		// Selecting near the end loads the next page, taking the list from 10 to 12 order rows.
		list.setSelection(list.getCount() - 2);
		app.until(() -> rows(app) == 12);
		Backend.list("buyorders").put(new JSONObject().put("account", "13800000000").put("orderno", "20240801")
				.put("product", "保温杯").put("score", 59).put("state", "已返还").put("applytime", "2024-08-01"));
		list.setSelection(0);
		((GoldRecordActivity) app.current()).onRefresh();
		app.until(() -> rows(app) == 10).until("20240801");
	}
}
