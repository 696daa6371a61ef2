/*
 * Tests the detail screen for a prize the user has won, against the fake server's prize records.
 * The won helper builds the Award that the screen receives as extra_param, and hold writes the
 * matching myawards record, linked to it by myAwardId, with accept 1 for already claimed and 0 for
 * not yet. The three tests cover a phone credit sent to a typed number, a gold prize credited only
 * once, and a real prize shipped to an address filled in with the ship helper.
 */
package com.norrotix.finger.award;

import static com.norrotix.finger.fee.GoldFeeExchargeActivityTest.signedIn;
import static com.norrotix.finger.fee.GoldFeeExchargeActivityTest.untilToast;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.ShareDialog;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.personcenter.CenterMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class DetailAwardActivityTest {
	/** A claimable prize the user won, as the prizes list hands it on. */
	static AwardParser.Award won(int myAwardId, String name, String type, int real) {
		AwardParser.Award award = new AwardParser.Award();
		award.name = name;
		award.type = type;
		award.real = real;
		// A far-off end date and status "1" keep the prize claimable on the screen.
		award.endDate = "2099-12-31";
		award.myAwardId = myAwardId;
		award.status = "1";
		return award;
	}

	/** The server's record of that prize of the award. */
	static void hold(int myAwardId, String awardId, int accept) throws Exception {
		Backend.list("myawards").put(new JSONObject().put("myawardid", myAwardId).put("account", "13800000000")
				.put("id", awardId).put("accept", accept).put("gottime", Backend.now()));
	}

	/** A gold prize of 100 the user won, claimed (accept 1) or not on the server. */
	private static App goldPrize(int myAwardId, int accept) throws Exception {
		App app = signedIn(DetailAwardActivity.class, new Intent().putExtra("extra_param", won(myAwardId, "100金币", "score", 0)));
		// The gold prize aw9 has type score and price 100, the amount the claim should credit.
		Backend.list("awards").put(new JSONObject().put("id", "aw9").put("name", "100金币").put("type", "score").put("price", 100));
		hold(myAwardId, "aw9", accept);
		// Tapping tv_op starts the claim that the callers then check the toast of.
		return app.click(R.id.tv_op);
	}

	/** Fills the shipping form, picking 广东省深圳市南山区 in the region picker, and sends it. */
	public static App ship(App app) throws Exception {
		app.click(R.id.config);
		// Sending the empty form is refused with the incomplete-information toast before anything
		// is filled in.
		assertEquals("信息不完整，请检查。", app.toast());
		app.type(R.id.et_username, "张三").click(R.id.tv_addr);
		// Three taps in the successive region lists, at rows 1, 1 and 0, choose province, city and
		// district.
		app.item(R.id.listview, 1).item(R.id.listview, 1).item(R.id.listview, 0);
		return app.until("广东省深圳市南山区").type(R.id.et_addr, "科技园1号").click(R.id.config);
	}

	@Test
	public void sendsAPhonePrizeToTheTypedPhone() throws Exception {
		App.signIn("13800000000");
		App app = App.open(CenterMainActivity.class, new Intent().putExtra(CenterMainActivity.EXTRA_DISPLAY,
				CenterMainActivity.DISPLAY_AWARD)).until("10元话费");
		app.item(R.id.listview, 0).until("电影票").until("已过期");
		app.back().item(R.id.listview, 1).until("人气100").click(R.id.view_share);
		assertEquals(ShareDialog.class, app.current().getClass());
		app.back().click(R.id.tv_op);
		assertEquals(GetAwardActivity.class, app.current().getClass());
		app.until("13800000000").type(R.id.et_content, "1391234").click(R.id.btn_award_getnow);
		// Seven digits are refused; the phone number must have 11.
		assertEquals("请输入11位手机号", app.toast());
		app.type(R.id.et_content, "13912345678").click(R.id.btn_award_getnow).until("10元话费已发送到你的手机账号");
		app.click(R.id.dialog_common_config);
		assertEquals(DetailAwardActivity.class, app.current().getClass());
		app.until("已领取");
		// The prize opened at row 1 is the server's record with myawardid 2, which now holds the
		// typed number.
		assertEquals("13912345678", Backend.find("myawards", "myawardid", 2).getString("acceptphone"));
	}

	@Test
	public void creditsAGoldPrizeOnceOnly() throws Exception {
		// With accept 1 on the server the claim is refused and the prize shows as claimed.
		untilToast(goldPrize(90, 1), "奖品已领取，不能重复领取").until("已领取");
		App claim = goldPrize(91, 0);
		untilToast(claim, "已成功领取100金币").until("兑换成功，在微信朋友圈炫耀一下！");
		claim.click(R.id.tv_config_right);
		UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
		// The score must reach 1300 both in the app's prefs and on the server; had the
		// already-claimed prize 90 been credited too, it would be another 100 higher.
		claim.until(() -> prefs.getScore() == 1300);
		assertEquals(1300, Backend.user("13800000000").getInt("score"));
	}

	@Test
	public void shipsARealPrizeAndMarksItClaimed() throws Exception {
		// Real set to 1 makes the claim open the shipping form in AwardObjectActivity.
		App app = signedIn(DetailAwardActivity.class, new Intent().putExtra("extra_param", won(92, "蓝牙耳机", "award", 1)));
		hold(92, "aw1", 0);
		app.click(R.id.tv_op);
		assertEquals(AwardObjectActivity.class, app.current().getClass());
		ship(app.until("蓝牙耳机")).until("兑换成功！3个工作日内你将在“我的”-“消息”中查收到物流单号消息。在微信朋友圈炫耀一下！");
		app.click(R.id.tv_config_left);
		assertEquals(DetailAwardActivity.class, app.current().getClass());
		app.until("已领取");
		JSONObject shipTo = Backend.find("myawards", "myawardid", 92).getJSONObject("shipto");
		// The stored address joins the picked region and the typed street, 广东省深圳市南山区 plus 科技园1号.
		assertEquals("广东省深圳市南山区科技园1号", shipTo.getString("address"));
	}
}
