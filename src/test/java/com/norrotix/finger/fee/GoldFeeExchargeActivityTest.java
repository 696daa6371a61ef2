/*
 * Exchanges gold for phone credit and tops up the phone, and refuses short balances and guests. It
 * also holds the helpers that other screens' tests import. home prepares the preferences, signs in
 * and opens the main tabs. signedIn opens any screen directly as the 1200-gold user. untilToast
 * waits on the latest toast.
 */
package com.norrotix.finger.fee;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.goods.WebGoodsActivity;
import com.norrotix.finger.main.MainTabActivity;
import com.norrotix.finger.setting.HelpWebActivity;
import com.norrotix.finger.userinfo.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class GoldFeeExchargeActivityTest {
	/** The main tabs for a user whose login stored the account and its gold (13800000000: 1200, 13900000000: 300). */
	public static App home(String account) throws Exception {
		UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
		// Clears the first-run and guide flags so the main tabs open without those screens in the
		// way.
		prefs.markNotFirst();
		prefs.setMainTeachOpen(false);
		prefs.setBoolean("shopperteachopen", false);
		// The account is signed in before the score is stored, so the stored gold belongs to that
		// session.
		App.signIn(account);
		// Every account except 13800000000, not only 13900000000, gets 300.
		prefs.setScore("13800000000".equals(account) ? 1200 : 300);
		return App.open(MainTabActivity.class, null);
	}

	/** Opens the screen as the user 13800000000 (1200 gold), with the intent another screen builds. */
	public static App signedIn(Class<? extends android.app.Activity> screen, Intent intent) throws Exception {
		App.signIn("13800000000");
		new UserPrefs(RuntimeEnvironment.getApplication()).setScore(1200);
		return App.open(screen, intent);
	}

	/** Waits until the newest toast says text. */
	public static App untilToast(App app, String text) throws Exception {
		// Only the newest toast is compared, and an older toast with the same text would already
		// match; callers reset ShadowToast between repeats for that reason.
		return app.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void exchangesGoldForCreditThenTopsUpThePhone() throws Exception {
		App app = home("13800000000").click(R.id.view_feeexcharge);
		app.until("兑10元").until("1000金币");
		// layout_fee3 is the 10-yuan option for 1000 gold: 1200 - 1000 leaves 200.
		app.click(R.id.layout_fee3).until(() -> "10".equals(((TextView) app.view(R.id.tv_curfee)).getText().toString()));
		assertEquals("恭喜，兑换成功", app.toast());
		assertEquals(200, Backend.user("13800000000").getInt("score"));
		// Topping up uses the whole credit, so the current credit shows 0 afterwards.
		app.click(R.id.tv_recharge).until("成功充入10元");
		app.click(R.id.dialog_common_config).until("兑换成功，在微信朋友圈炫耀一下！");
		app.click(R.id.tv_config_right);
		assertEquals("0", ((TextView) app.view(R.id.tv_curfee)).getText().toString());
		assertEquals(0, Backend.user("13800000000").getInt("totalrecharge"));
		// With no credit left, the top-up button has no click listener.
		assertEquals(false, app.view(R.id.tv_recharge).hasOnClickListeners());
	}

	@Test
	public void refusesShortGoldAndAsksGuestsToLogIn() throws Exception {
		App app = home("13900000000").click(R.id.view_feeexcharge).until("兑5元");
		// 300 gold does not cover the 5-yuan option, so only a toast appears.
		app.click(R.id.layout_fee2);
		assertEquals("金币不足，快去赚够金币吧～", app.toast());
		app.click(R.id.btn_right);
		assertEquals(HelpWebActivity.class, app.current().getClass());
		app.back().click(R.id.tv_recharge_self);
		assertEquals(WebGoodsActivity.class, app.current().getClass());
		// The account is cleared in the preferences, so returning to the screen shows the
		// not-logged-in text. The fee option then opens login, and the backend gold stays 300.
		new UserPrefs(RuntimeEnvironment.getApplication()).setAccount("");
		app.back().until("未登录，点击登录后查看话费");
		app.click(R.id.layout_fee1);
		assertEquals(LoginActivity.class, app.current().getClass());
		assertEquals(300, Backend.user("13900000000").getInt("score"));
	}
}
