/*
 * Tests signing in, registration with activation, resending the texted password, and password
 * recovery, each starting from the my tab's header while logged out. The tests drive views by id
 * name through App against the fake backend. They then check the stored prefs, the backend records
 * and the toasts shown. The toast helper polls until the newest toast has the wanted text, because
 * replies come back asynchronously.
 */
package com.norrotix.finger.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.main.MainActivity;
import com.norrotix.finger.main.MainTabActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private static UserPrefs prefs() {
		return new UserPrefs(RuntimeEnvironment.getApplication());
	}

	/** The my tab of the main tabs, logged out: its header leads to the login screen. */
	private static App login() throws Exception {
		// layout_radio5 is the my tab; tapping the header while logged out must redirect to login
		// with a toast.
		App app = App.open(MainTabActivity.class, null).click("layout_radio5").click("view_user_header");
		assertTrue(app.current() instanceof LoginActivity);
		assertEquals("请先登录", app.toast());
		return app;
	}

	/** Waits for the toast. */
	public static void toast(App app, String text) throws Exception {
		app.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		app.toast();
	}

	@Test
	public void logsInFromTheMyTab() throws Exception {
		App app = login();
		app.type("et_phonenum", "13800000000").type("et_pwd", "123456").click("btn_submit");
		app.until(() -> app.current() instanceof MainTabActivity);
		assertEquals("13800000000", prefs().getAccount());
		// A successful sign-in stores the password in the prefs along with the account.
		assertEquals("123456", prefs().getPwd());
		assertTrue(app.text().contains("13800000000"));
		// lookmysinfo: the gold on the home tab
		app.click("radio1");
		// The home tab shows the account's seeded 1200 gold.
		assertEquals("1200", ((TextView) app.view(R.id.tv_goldRecord)).getText().toString());
		// the guest flag is off: logging out lands on the home tab, as after an activation
		app.click("layout_radio5").click("view_setting").click("tv_loginOrLogout")
				.until(() -> app.current() instanceof MainTabActivity);
		// Checks that the tab content is the home fragment, not the my tab that was open before.
		assertTrue(((MainTabActivity) app.current()).getSupportFragmentManager()
				.findFragmentById(R.id.layout_tabcontent) instanceof MainActivity);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		prefs().setLastLoginAccount("13800000000");
		App app = login();
		// The last login account prefills the phone field.
		assertEquals("13800000000", ((TextView) app.view(R.id.et_phonenum)).getText().toString());
		app.type("et_pwd", "1234567").click("btn_submit");
		toast(app, "密码错误");
		assertTrue(app.current() instanceof LoginActivity);
		// A refused sign-in leaves no account stored.
		assertEquals("", prefs().getAccount());
		app.type("et_phonenum", "13911112222").type("et_pwd", "123456").click("btn_submit");
		toast(app, "该手机号尚未注册");
	}

	@Test
	public void fieldsAreCheckedBeforeSending() throws Exception {
		App app = login();
		app.type("et_phonenum", "138000000001");
		assertEquals("请输入11位手机号", app.toast());
		assertEquals("", ((TextView) app.view(R.id.et_phonenum)).getText().toString());
		app.type("et_phonenum", "1380000000").type("et_pwd", "123456").click("btn_submit");
		assertEquals("请输入11位手机号", app.toast());
		app.type("et_phonenum", "13800000000").type("et_pwd", "12345").click("btn_submit");
		// A five-character password is refused on submit. Nine characters are refused while
		// typing, and the field keeps its earlier 5 characters, so 6 to 8 is the allowed range.
		assertEquals("请输入6到8位密码", app.toast());
		app.type("et_pwd", "123456789");
		assertEquals("请输入6到8位密码", app.toast());
		assertEquals("12345", ((TextView) app.view(R.id.et_pwd)).getText().toString());
	}

	@Test
	public void registersAndActivatesWithTheTextedPassword() throws Exception {
		App app = login().click("tv_register");
		assertTrue(app.current() instanceof RegisterActivity);
		app.type("et_phonenum", "13700000001").click("btn_next");
		app.until(() -> app.current() instanceof AccountActivationActivity);
		// The password comes from the text the backend sent; the invite code makes the backend
		// record 13900000000 as the inviter.
		app.sms("et_pwd").type("et_invitenum", "139000").click("tv_submit");
		// login and register close on the broadcast: back on the tabs, logged in
		app.until(() -> app.current() instanceof MainTabActivity);
		assertEquals("13700000001", prefs().getAccount());
		assertEquals("13900000000", Backend.user("13700000001").getString("invitedby"));
	}

	@Test
	public void activationResendsAfterItsCountdown() throws Exception {
		App app = login().click("tv_register").type("et_phonenum", "13700000002").click("btn_next");
		app.until(() -> app.current() instanceof AccountActivationActivity);
		String first = Backend.lastSms("13700000002");
		app.idle(1100);
		// The resend countdown starts at 120 s, so after 1.1 s the label reads 119, and resend has
		// no listener until it ends.
		assertEquals("（119秒后可重发）", ((TextView) app.view(R.id.tv_noreceive_time)).getText().toString());
		assertTrue(!app.view(R.id.tv_noreceive).hasOnClickListeners());
		// Advancing the main looper by 120 s runs the countdown to its end, which enables resend.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		app.click("tv_noreceive").until("已重发密码");
		// The resend sends a new text that differs from the first.
		assertNotEquals(first, Backend.lastSms("13700000002"));
		app.click("dialog_common_config");
		// Closing the confirmation restarts the countdown, so resend is disabled again.
		assertTrue(!app.view(R.id.tv_noreceive).hasOnClickListeners());
		app.sms("et_pwd").click("tv_submit");
		app.until(() -> app.current() instanceof MainTabActivity);
	}

	@Test
	public void findsPasswordWithTheTextedCode() throws Exception {
		App app = login().click("tv_hint");
		assertTrue(app.current() instanceof FindPwdActivity);
		app.type("et_phonenum", "13800000000").click("tv_getpwd").until("验证码已以短信发送到你的手机");
		app.click("dialog_common_config").idle(1100);
		// The code button runs the same 120 s countdown as activation.
		assertEquals("119秒后可重发", ((TextView) app.view(R.id.tv_getpwd)).getText().toString());
		app.click("tv_submit");
		assertEquals("验证码不能为空!", app.toast());
		app.sms("activity_pwd_content").click("tv_submit");
		assertTrue(app.current() instanceof VelidatePwdActivity);
		app.type("et_newpwd1", "abcdef").type("et_newpwd2", "abcdeg").click("tv_config");
		assertEquals("两次输入的密码不一致", app.toast());
		// The count of progress dialogs must go up by one on submit, which shows that the request
		// actually went out after local checks passed.
		int spinners = spinners();
		app.type("et_newpwd2", "abcdef").click("tv_config");
		assertEquals(spinners + 1, spinners());
		toast(app, "新密码设置成功");
		assertTrue(app.current() instanceof LoginActivity);
		// The new password is stored on the backend.
		assertEquals("abcdef", Backend.user("13800000000").getString("passwd"));
	}

	private static int spinners() {
		// Counts every progress circle shown so far, so callers compare before and after instead
		// of expecting an absolute number.
		return (int) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressCircleDialog).count();
	}
}
