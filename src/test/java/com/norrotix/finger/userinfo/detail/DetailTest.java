/*
 * Robolectric tests that start from ProfileTest.profile() and open each profile field's editing
 * screen. Each test checks the screen's validation or choices, then confirms the new value appears
 * on the profile and in the backend's user record. server() and pref() read back the two stores,
 * and backOnProfile waits until the app has returned and shows the new text.
 */
package com.norrotix.finger.userinfo.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.RegionCatalog;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.userinfo.LoginTest;
import com.norrotix.finger.userinfo.ProfileTest;
import com.norrotix.finger.userinfo.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Each field of the profile, edited through its screen from the profile, saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	private static String server(String field) {
		// Reads the backend's in-memory user record; a field the user lacks reads as an empty
		// string.
		return Backend.user("13800000000").optString(field);
	}

	private static String pref(String key) {
		return new UserPrefs(RuntimeEnvironment.getApplication()).getString(key);
	}

	/** Back on the profile, which shows the text. */
	private static void backOnProfile(App app, String shown) throws Exception {
		// The wait requires the new text as well as the activity, because the profile is updated
		// after the server replies.
		app.until(() -> app.current() instanceof UserInfoActivity && app.text().contains(shown));
	}

	@Test
	public void nickname() throws Exception {
		App app = ProfileTest.profile().click("layout_nick");
		assertTrue(app.current() instanceof UpdateNameActivity);
		assertTrue(app.text().contains("小明"));
		// An empty nickname is refused by the app before any request, with the toast "请输入内容".
		app.type("et_content", "").click("btn_right");
		assertEquals("请输入内容", app.toast());
		app.type("et_content", "大明").click("btn_right");
		backOnProfile(app, "大明");
		assertEquals("大明", server("nickname"));
	}

	@Test
	public void sex() throws Exception {
		App app = ProfileTest.profile().click("layout_sex");
		assertTrue(app.current() instanceof ModifySexActivity);
		// rb2 is the second option; the backend's sexmodify accepts only "male" or "female", and
		// it is stored as "female".
		app.click("rb2");
		backOnProfile(app, "女");
		assertEquals("female", server("sex"));
	}

	@Test
	public void educationAndJob() throws Exception {
		App app = ProfileTest.profile().click("layout_education");
		assertTrue(app.text().contains("高中及以下\n大专\n本科\n硕士及以上"));
		// Index 2 of getCompoundDrawables is the right-hand drawable; null means the first option
		// shows no tick before anything is chosen.
		assertNull("nothing chosen yet", ((TextView) app.view(R.id.rb1)).getCompoundDrawables()[2]);
		app.click("rb3");
		backOnProfile(app, "本科");
		app.click("layout_professinal");
		assertTrue(app.text().contains("学生\n上班族\n自由职业\n个体经营\n其他"));
		assertNull("nothing chosen yet", ((TextView) app.view(R.id.rb1)).getCompoundDrawables()[2]);
		app.click("rb2");
		backOnProfile(app, "上班族");
		assertEquals("本科", server("edu"));
		assertEquals("上班族", server("job"));
	}

	@Test
	public void addressByProvinceThenCity() throws Exception {
		App app = ProfileTest.profile().click("layout_location");
		// The province is looked up in RegionCatalog rather than hard-coded by position, so the
		// test follows the catalog's order.
		app.item("listview", RegionCatalog.getInstance().getProvinces().indexOf("河北省"));
		app.item("listview", 1);
		backOnProfile(app, "河北省 邯郸市");
		assertEquals("河北省 邯郸市", server("address"));
		// a city of the province level has no city list: it is sent at once
		app.click("layout_location").item("listview", RegionCatalog.getInstance().getProvinces().indexOf("北京"));
		backOnProfile(app, "北京");
		// The prefs keep the province and an empty city joined by a space, which gives "北京 " with
		// a trailing space.
		assertEquals("北京 ", pref("address"));
		assertEquals("北京", server("province"));
	}

	@Test
	public void birthday() throws Exception {
		App app = ProfileTest.profile().click("layout_birthday");
		assertTrue(app.current() instanceof AgeChooseActivity);
		// 30 February is rejected by the app's own check, whose toast text "日期选择不正确" differs from
		// the server's "日期不正确".
		app.type("et_year", "1990").type("et_month", "02").type("et_day", "30").click("btn_right");
		assertEquals("日期选择不正确", app.toast());
		// Only the day is retyped; the year and month typed earlier stay in their fields.
		app.type("et_day", "20").click("btn_right");
		app.until(() -> app.current() instanceof UserInfoActivity);
		assertEquals("1990-02-20", server("birthday"));
		assertEquals("1990-02-20", pref("birthday"));
	}

	@Test
	public void marriage() throws Exception {
		App app = ProfileTest.profile().click("layout_mariage");
		assertTrue(app.text().contains("未婚\n已婚"));
		app.click("rb2");
		app.until(() -> app.current() instanceof UserInfoActivity);
		// The second choice "已婚" is sent and stored as "1".
		assertEquals("1", server("marital"));
		assertEquals("1", pref("marriage"));
	}

	@Test
	public void payAccount() throws Exception {
		App app = ProfileTest.profile().click("layout_payaccount");
		// An empty pay account is refused with the toast "支付账号不能为空" before anything is sent.
		app.click("btn_right");
		assertEquals("支付账号不能为空", app.toast());
		app.type("et_content", "6222000011112222").click("btn_right");
		LoginTest.toast(app, "保存成功");
		assertTrue(app.current() instanceof UserInfoActivity);
		assertEquals("6222000011112222", server("PayAccount"));
		// The backend sets paypattern to "银联" on every pay-account change, and the app keeps that
		// value as payType.
		assertEquals("银联", pref("payType"));
	}
}
