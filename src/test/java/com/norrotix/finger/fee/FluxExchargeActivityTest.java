/*
 * Opens the flow-package exchange from activity act10's detail, tries a package the 1200 gold
 * cannot cover and then one it can, and finally opens the exchange history.
 */
package com.norrotix.finger.fee;

import static com.norrotix.finger.award.AwardDetailActivityTest.activities;
import static com.norrotix.finger.award.AwardDetailActivityTest.openActivity;
import static com.norrotix.finger.fee.GoldFeeExchargeActivityTest.untilToast;
import static org.junit.Assert.assertEquals;

import com.norrotix.finger.App;
import com.norrotix.finger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FluxExchargeActivityTest {
	@Test
	public void exchangesAFlowPackageAndListsTheHistory() throws Exception {
		App app = openActivity(activities(), "act10").until("流量包随心兑").click(R.id.tv_shake);
		assertEquals(FluxExchargeActivity.class, app.current().getClass());
		app.until("联通100M流量包").until("1200");
		app.item(R.id.listView, 2);
		// Row 2 costs more than the balance and is refused with a toast.
		untilToast(app, "金币不足");
		app.item(R.id.listView, 1);
		// Row 1 costs 800, leaving 400 both on screen and in the backend.
		untilToast(app, "兑换成功").until("400");
		assertEquals(400, Backend.user("13800000000").getInt("score"));
		// The history lists the package just bought.
		app.click(R.id.btn_right).until("联通100M流量包").until("800");
		assertEquals(FluxExchargeListActivity.class, app.current().getClass());
	}
}
