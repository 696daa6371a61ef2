/*
 * Exchanges a shop item from its detail screen and shares it, then checks that an expired item is
 * refused by the server and that a guest is sent to login. The first test reaches the detail from
 * the gold shop. The second opens it directly with an award parsed from the backend's
 * exchangeables.
 */
package com.norrotix.finger.fee;

import static com.norrotix.finger.fee.GoldFeeExchargeActivityTest.home;
import static com.norrotix.finger.fee.GoldFeeExchargeActivityTest.signedIn;
import static com.norrotix.finger.fee.GoldFeeExchargeActivityTest.untilToast;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.ShareDialog;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.userinfo.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ExchargeDetailActivityTest {
	@Test
	public void exchangesFromTheDetailAndShares() throws Exception {
		App app = home("13800000000").click(R.id.view_goldexcharge).until("电影兑换券");
		// Row 3 of the shop list opens the detail of the movie voucher.
		app.item(R.id.listView, 3).until("人气180");
		app.click(R.id.tv_op).until("兑换电影兑换券将会花费400金币");
		// Confirming spends 400 gold, so the backend balance goes from 1200 to 800.
		untilToast(app.click(R.id.dialog_common_config), "您已拥有0元话费，累积到10元即可充值话费!");
		assertEquals(800, Backend.user("13800000000").getInt("score"));
		app.click(R.id.view_share);
		assertEquals(ShareDialog.class, app.current().getClass());
	}

	@Test
	public void showsExpiryAndLeavesTheRefusalToTheServer() throws Exception {
		Backend.start();
		AwardParser.Award expired = AwardParser.parse(Backend.find("exchangeables", "id", "ex6"));
		App app = signedIn(ExchargeDetailActivity.class, new Intent().putExtra("extra_param", expired));
		// The app still lets the user tap exchange on an expired item; the refusal comes back as
		// the server's toast, and the 1200 gold is untouched.
		app.until("有效期：已过期").click(R.id.tv_op).click(R.id.dialog_common_config);
		untilToast(app, "该奖品已过期");
		assertEquals(1200, Backend.user("13800000000").getInt("score"));
		// After signing in with an empty account, tapping exchange leads to login instead of a
		// request.
		App.signIn("");
		app.click(R.id.tv_op);
		assertEquals(LoginActivity.class, app.current().getClass());
	}
}
