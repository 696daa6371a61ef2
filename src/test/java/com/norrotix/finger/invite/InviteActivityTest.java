/*
 * Exercises the invite screen: the invite code read from UserPrefs, the login prompts when signed
 * out, and each share button. reports counts the rows the share flow writes to the Backend shares
 * list. signedIn seeds both the account and the stored invite code before opening the screen,
 * because the screen shows the code from prefs.
 */
package com.norrotix.finger.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.main.MainTabActivity;
import com.norrotix.finger.setting.HelpWebActivity;
import com.norrotix.finger.setting.SettingTest;
import com.norrotix.finger.userinfo.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {
	private static App signedIn() throws Exception {
		App.signIn("13800000000");
		// The stored invite code is the text the screen is expected to show.
		new UserPrefs(RuntimeEnvironment.getApplication()).setString("invite_num", "138000");
		return App.open(InviteActivity.class, null);
	}

	private static int reports() {
		return Backend.list("shares").length();
	}

	@Test
	public void fromTheHomeTabShowsMyCodeAndTheGoldRules() throws Exception {
		// Marks the first run done and the home guide closed, so the home tab opens straight to
		// its entries.
		UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
		prefs.markNotFirst();
		prefs.setMainTeachOpen(false);
		App.signIn("13800000000");
		prefs.setString("invite_num", "138000");
		App app = App.open(MainTabActivity.class, null).click("view_invited");
		assertTrue(app.current() instanceof InviteActivity);
		assertTrue(app.text().contains("138000"));
		app.click(R.id.tv_getaward);
		assertTrue(app.current() instanceof HelpWebActivity);
		SettingTest.pageLoads(app, "http://www.shareapp.example/app/help/rule_gold.html");
	}

	@Test
	public void loggedOutTheCodeAndTheSharesAskForLogin() throws Exception {
		App app = App.open(InviteActivity.class, null);
		assertTrue(app.text().contains("登录后查看"));
		// When signed out, tapping the code area opens login. A share button also lands on
		// LoginActivity, with a login toast first.
		app.click(R.id.tv_invited);
		assertTrue(app.current() instanceof LoginActivity);
		app.back().click(R.id.iv_sina);
		assertEquals("请先登录", app.toast());
		assertTrue(app.current() instanceof LoginActivity);
	}

	@Test
	public void withoutWechatTheDialogSaysSo() throws Exception {
		// No WeChat package is installed, so both WeChat buttons show a not-installed dialog and
		// no share is reported.
		App app = signedIn().click(R.id.iv_wechat).until("您还没有安装微信");
		app.click(R.id.dialog_common_config);
		assertFalse(app.text().contains("您还没有安装"));
		app.click(R.id.iv_wechat_friend).until("您还没有安装微信朋友圈");
		assertEquals(0, reports());
	}

	@Test
	public void withWechatOnlyTheTimelineShareIsReported() throws Exception {
		// Registering the package name makes the WeChat check pass. After a 300 ms idle the friend
		// share has still reported nothing, so only the timeline button adds a row.
		App.install("com.tencent.mm");
		App app = signedIn().click(R.id.iv_wechat).idle(300);
		assertEquals(0, reports());
		app.click(R.id.iv_wechat_friend).until(() -> reports() == 1);
		assertEquals("13800000000", Backend.list("shares").getJSONObject(0).getString("account"));
	}

	@Test
	public void qzoneAndSinaAuthorizeThenShareAndReport() throws Exception {
		// QZone and Sina each authorize and then share within the harness, adding one shares row
		// apiece; the second is also confirmed by the success toast.
		App app = signedIn().click(R.id.iv_qqzoom).until(() -> reports() == 1);
		app.click(R.id.iv_sina).until(() -> reports() == 2);
		assertEquals("分享成功", app.toast());
	}
}
