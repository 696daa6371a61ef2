/*
 * Robolectric tests that drive the app's "my" tab and the profile screen through the App harness
 * against the in-process Backend. They check what the screens show, which activities start, and
 * what ends up both in UserPrefs and in the backend's user record. profile() signs in and opens a
 * loaded profile, and DetailTest reuses it as its starting point. started() reads the intent that
 * a click queues instead of letting the harness follow it, so many rows can be checked from one
 * tab.
 */
package com.norrotix.finger.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norrotix.finger.App;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.SelectPicPopupWindow;
import com.norrotix.finger.game.IntegralFragment;
import com.norrotix.finger.main.MainTabActivity;
import com.norrotix.finger.personcenter.CenterMainActivity;
import com.norrotix.finger.personcenter.SMSActivity;
import com.norrotix.finger.setting.FeebackActivity;
import com.norrotix.finger.setting.HelpWebActivity;
import com.norrotix.finger.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	static UserPrefs prefs() {
		// Builds a new UserPrefs over the Robolectric application on each call, so tests read and
		// write through the same preference object type the app uses.
		return new UserPrefs(RuntimeEnvironment.getApplication());
	}

	/** Logged in as 13800000000, the profile reached from the my tab's header, filled from the server. */
	public static App profile() throws Exception {
		App.signIn("13800000000");
		App app = App.open(MainTabActivity.class, null).click("layout_radio5").click("view_user_header");
		// The wait requires the nickname as well as the activity, because the screen can be
		// current before the profile reply has filled it.
		return app.until(() -> app.current() instanceof UserInfoActivity && app.text().contains("小明"));
	}

	/** The screen a click on the view starts, taken from the queue before the harness opens it. */
	private static Intent started(App app, String id) {
		// Calls performClick on the view directly rather than app.click, so the tab stays current
		// and the next row can be clicked.
		app.view(App.id(id)).performClick();
		// Each call consumes one queued intent, so each click must start exactly one screen for
		// the intents to line up with the rows.
		return shadowOf(app.current()).getNextStartedActivityForResult().intent;
	}

	@Test
	public void myTabShowsTheStoredProfileAndTheServersCounts() throws Exception {
		App.signIn("13800000000");
		UserPrefs prefs = prefs();
		prefs.setString("nick", "小明");
		prefs.setString("sex", "male");
		final App app;
		// Backend's command() holds the Backend.class lock while it handles any command, so
		// holding it here delays the lookmysinfo reply until totalrecharge is stored.
		synchronized (Backend.class) { // the server answers lookmysinfo after the credit is set
			app = App.open(MainTabActivity.class, null);
			Backend.user("13800000000").put("totalrecharge", 5);
		}
		// "1个可领取" only appears once the server's counts have arrived, so it is used as the signal
		// that the tab has finished loading.
		app.click("layout_radio5").until("1个可领取");
		String text = app.text();
		// The strings with a newline match a label and its count that the collected text puts on
		// separate lines.
		for (String shown : new String[] {"小明", "1200金币", "5元话费", "当前排名：5", "我的礼物\n(3个)", "我的收藏\n(3个)",
				"我的购买与下载\n(2个)", "我的消息\n1"}) {
			// The message carries the whole screen text, so a failure shows what was actually
			// displayed.
			assertTrue(shown + " in " + text, text.contains(shown));
		}
	}

	@Test
	public void myTabRowsOpenTheirScreens() throws Exception {
		App.signIn("13800000000");
		App app = App.open(MainTabActivity.class, null).click("layout_radio5");
		assertEquals(UserInfoActivity.class.getName(), started(app, "view_user_header").getComponent().getClassName());
		// Each row holds a view id, the activity it must start, and the expected extra_display. A
		// null extra_display means the intent must carry none, because getStringExtra returns null
		// when the extra is absent.
		Object[][] rows = {{"view_user_myGift", CenterMainActivity.class, "display_award"},
				{"view_user_myCollection", CenterMainActivity.class, "display_collection"},
				{"view_user_myBuyOrDown", CenterMainActivity.class, "display_buydownload"},
				{"layout_myAwardRecode", IntegralFragment.class, null}, {"view_mysms", SMSActivity.class, null},
				{"view_setting", SettingActivity.class, null}, {"view_feeback", FeebackActivity.class, null}};
		for (Object[] row : rows) {
			Intent intent = started(app, (String) row[0]);
			assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
			assertEquals(row[2], intent.getStringExtra("extra_display"));
		}
		Intent help = started(app, "view_question");
		assertEquals(HelpWebActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("http://www.appsite.example/app/help/faq/index.html", help.getStringExtra("extra_param"));
	}

	@Test
	public void myTabSendsAGuestToLogin() throws Exception {
		// This test never signs in, so the tab is shown to a guest.
		App app = App.open(MainTabActivity.class, null).click("layout_radio5");
		assertTrue(app.text().contains("未登录，登录后显示"));
		app.click("view_user_myGift");
		assertTrue(app.current() instanceof LoginActivity);
		assertEquals("请先登录", app.toast());
		// Backing out of login and tapping the username must lead to login again, which checks a
		// second entry point.
		app.click("iv_left").click("tv_username");
		assertTrue(app.current() instanceof LoginActivity);
	}

	@Test
	public void myTabGoesHomeOnceLoggedOut() throws Exception {
		App app = profile();
		// The prefs are cleared while the profile is open, so the back arrow lands on a tab that
		// must now render as logged out.
		prefs().setExperience(false);
		prefs().clearUserInfo(app.current());
		app.click("iv_left");
		assertTrue(app.current() instanceof MainTabActivity);
		assertFalse(app.text().contains("我的礼物"));
	}

	@Test
	public void profileComesFromTheServer() throws Exception {
		App app = profile();
		String text = app.text();
		// "未填写" is the text for a profile field the server left empty.
		for (String shown : new String[] {"13800000000", "小明", "男", "广东省 广州市", "未填写"}) {
			assertTrue(shown + " in " + text, text.contains(shown));
		}
		// Loading the profile marks the data as saved and copies fields such as the address into
		// the prefs.
		assertTrue(prefs().isSaveUserData());
		assertEquals("广东省 广州市", prefs().getString("address"));
	}

	@Test
	public void droppedProfileIsFetchedAgain() throws Exception {
		App app = profile();
		prefs().setSaveUserData(false);
		// a click keeps the in-memory copy out of the prefs, and the next visit fetches the profile again
		app.click("layout_sex");
		assertFalse(prefs().isSaveUserData());
		app.click("iv_left").until(() -> prefs().isSaveUserData());
		assertTrue(app.text().contains("小明"));
	}

	@Test
	public void avatarIsCroppedAndUploaded() throws Exception {
		App app = profile().click("iv_head");
		assertTrue(app.current() instanceof SelectPicPopupWindow);
		app.click("btn_pick_photo").photo("src/main/res/drawable/icon_head.png"); // the gallery, then the crop
		// The backend keeps uploads under /app142/image/portrait/<account>.png, so a non-null
		// entry proves that the cropped file arrived.
		app.until(() -> app.current() instanceof UserInfoActivity
				&& Backend.upload("/app142/image/portrait/13800000000.png") != null);
		// This is the URL that Backend's upload handler stores as the user's image: the server
		// host followed by the portrait path.
		String url = "http://www.appserver.example/app142/image/portrait/13800000000.png";
		// The app writes the returned URL into headImage only after the upload reply, so this
		// needs a wait rather than a plain read.
		app.until(() -> url.equals(prefs().getString("headImage")));
		assertEquals(url, Backend.user("13800000000").getString("image"));
	}

	@Test
	public void accountRowChangesTheBoundPhone() throws Exception {
		App app = profile().click("layout_account");
		assertTrue(app.current() instanceof RegisterActivity);
		// The backend's changetelnumber refuses a number that already belongs to a user, so this
		// first attempt must fail.
		app.type("et_phonenum", "13900000000").click("btn_next");
		LoginTest.toast(app, "该手机号已被使用");
		app.type("et_phonenum", "13700000009").click("btn_next");
		LoginTest.toast(app, "修改完成");
		app.until("13700000009");
		assertTrue(app.current() instanceof UserInfoActivity);
		assertEquals("13700000009", prefs().getAccount());
		// changetelnumber rewrites the account field of every store item that held the old number,
		// including the users row, so no user has the old number any more.
		assertNull(Backend.user("13800000000"));
		// The three awards of the old number now belong to the new number.
		assertEquals(3, Backend.of("myawards", "13700000009").size());
	}

	@Test
	public void passwordIsChangedWithTheOldOne() throws Exception {
		App app = profile().click("tv_updatepwd");
		assertTrue(app.current() instanceof UpdatePwdActivity);
		// With the old password left empty, the app itself rejects the form, so the toast is read
		// at once without waiting for the server.
		app.type("et_newpwd1", "654321").type("et_newpwd2", "654321").click("tv_config");
		assertEquals("旧密码不能为空", app.toast());
		// A wrong old password reaches the server, which answers with "原密码错误".
		app.type("et_oldpwd", "111111").click("tv_config");
		LoginTest.toast(app, "原密码错误");
		app.type("et_oldpwd", "123456").click("tv_config");
		LoginTest.toast(app, "新密码设置成功");
		assertTrue(app.current() instanceof UserInfoActivity);
		// The new password must be stored both on the server and in the prefs used for the next
		// login.
		assertEquals("654321", Backend.user("13800000000").getString("passwd"));
		assertEquals("654321", prefs().getPwd());
	}
}
