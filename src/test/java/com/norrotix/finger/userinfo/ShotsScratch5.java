package com.norrotix.finger.userinfo;

import com.norrotix.finger.App;
import com.norrotix.finger.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotsScratch5 {
	int n;
	void s(App app, String step) throws Exception {
		app.idle(800);
		System.out.println("=== " + step + " " + app.current().getClass().getSimpleName() + "\n" + app.text());
		app.screenshot(String.format("u5-%02d-%s", ++n, step));
	}

	@Test
	public void shots() throws Exception {
		App app = App.open(MainTabActivity.class, null).click("layout_radio5");
		s(app, "mytab-guest");
		app.click("view_user_header"); s(app, "login");
		app.click("tv_register"); s(app, "register");
		app.type("et_phonenum", "13700000001").click("btn_next"); app.idle(1500); s(app, "activation");
		app.click("iv_left").click("iv_left").click("tv_hint"); s(app, "findpwd");
		app.type("et_phonenum", "13800000000").click("tv_getpwd"); app.idle(1500); s(app, "findpwd-dialog");
		app.click("dialog_common_config").type("activity_pwd_content", "1234").click("tv_submit"); s(app, "validatepwd");
		app.click("iv_left").click("iv_left");
		app.type("et_phonenum", "13800000000").type("et_pwd", "123456").click("btn_submit"); app.idle(1500);
		s(app, "mytab");
		app.click("view_user_header"); app.idle(1500); s(app, "profile");
		app.click("layout_nick"); s(app, "nick"); app.click("btn_left");
		app.click("layout_sex"); s(app, "sex"); app.click("iv_left");
		app.click("layout_education"); s(app, "edu"); app.click("iv_left");
		app.click("layout_location"); s(app, "zone"); app.click("iv_left");
		app.click("layout_birthday"); s(app, "age"); app.click("btn_left");
		app.click("layout_payaccount"); s(app, "pay"); app.click("btn_left");
		app.click("layout_account"); s(app, "changephone"); app.click("iv_left");
		app.click("tv_updatepwd"); s(app, "updatepwd"); app.click("iv_left");
		app.click("iv_head"); s(app, "pic");
	}
}
