/*
 * Robolectric tests of the shake screen against the fake backend. A strong shake by a signed-in
 * user draws an award, lowers the shakes-left counter by one and records the win for that account.
 * Claiming the win goes through the address form and returns to the same screen with the winner
 * dialog closed. Other cases cover the prize pager and the winners ticker, running out of shakes,
 * a weak motion that does nothing, signed-out users sent to log in, and the share button.
 * openShake waits until the counter has any text, so each test starts after the first count has
 * loaded.
 */
package com.norrotix.finger.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.award.AwardObjectActivity;
import com.norrotix.finger.common.ShareDialog;
import com.norrotix.finger.common.animation.Rotate3dAnimation;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.main.MainTabActivity;
import com.norrotix.finger.userinfo.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ShakeMainActivityTest {
	/**
	 * The same text is expected both when the server refuses a shake and when the screen refuses
	 * one by itself.
	 */
	private static final String NONE_LEFT = "今天摇奖机会用完了，明天再来";

	private static String shakesLeft(App app) {
		return ((TextView) app.view(R.id.tv_shake_num)).getText().toString();
	}

	private static App openShake() throws Exception {
		App app = App.open(ShakeMainActivity.class, null);
		return app.until(() -> shakesLeft(app).length() > 0);
	}

	private static JSONObject user() {
		return Backend.find("users", "account", "13800000000");
	}

	@Test
	public void shakeFromHomeWinsAPrizeAndClaimingItClosesTheDialog() throws Exception {
		App.signIn("13800000000");
		// Opening through the home button checks that this entry route reaches the shake screen.
		App app = App.open(MainTabActivity.class, null).click(R.id.view_shake);
		assertTrue(app.current() instanceof ShakeMainActivity);
		app.until(() -> "3".equals(shakesLeft(app)));
		// Pinning the award list to a single id, after the screen has loaded, makes the draw's
		// outcome fixed for the assertions below.
		Backend.data().getJSONObject("shake").put("awardids", new JSONArray().put("aw1"));
		ShakeMainActivity screen = (ShakeMainActivity) app.current();
		// 300 is a strong motion. aGentleMoveIsNoShake uses 1 to stay below whatever threshold the
		// screen applies.
		app.shake(300);
		app.until("蓝牙耳机");
		assertTrue(screen.winnerDialog.isShowing());
		assertEquals("2", shakesLeft(app));
		// The dialog's awardId is the key of the win record, which ties the dialog shown to the
		// backend entry.
		JSONObject won = Backend.find("myawards", "myawardid", screen.winnerDialog.awardId);
		assertEquals("aw1", won.getString("id"));
		assertEquals("13800000000", won.getString("account"));

		app.click(R.id.btn_get_award);
		assertTrue(app.current() instanceof AwardObjectActivity);
		app.type(R.id.et_username, "小明").type(R.id.et_addr, "天河路1号").click(R.id.config).until("果断炫耀");
		// The address form's confirm sets accept to 1 on the same record the dialog pointed at.
		assertEquals(1, won.getInt("accept"));
		app.click(R.id.tv_config_left);
		// This is an identity check: the original screen resumes, rather than a fresh instance
		// being created.
		assertTrue(app.current() == screen);
		assertFalse(screen.winnerDialog.isShowing());
	}

	@Test
	public void showsPrizesThreeAPageWinnersAndTheHint() throws Exception {
		App app = openShake();
		ShakeMainActivity screen = (ShakeMainActivity) app.current();
		// Two pages are expected, and the loop below joins each page's child count into a string.
		app.until(() -> screen.pagerAdapter.getCount() == 2);
		String perPage = "";
		for (int i = 0; i < screen.viewPager.getChildCount(); i++) {
			perPage += ((ViewGroup) screen.viewPager.getChildAt(i)).getChildCount();
		}
		// Five prizes split three and two. The pager's child order need not match page order, so
		// both "32" and "23" pass.
		assertTrue(perPage, perPage.equals("32") || perPage.equals("23"));
		app.click(R.id.iv_show_right);
		assertEquals(1, screen.viewPager.getCurrentItem());
		app.click(R.id.iv_show_left);
		assertEquals(0, screen.viewPager.getCurrentItem());
		app.until("恭喜小明在转盘中获得 蓝牙耳机");
		assertTrue(app.text().contains("恭喜小明在摇一摇中获得 10元话费"));
		assertTrue(screen.findViewById(R.id.iv_shake_hint).getAnimation() instanceof Rotate3dAnimation);
	}

	@Test
	public void noShakesLeftIsRefusedByTheServerThenByTheScreen() throws Exception {
		App.signIn("13800000000");
		App app = openShake();
		// The backend now says today's 3 shakes are used, while the screen still shows the earlier
		// count. The first shake is therefore refused by the server, which also brings the counter
		// to 0. The second shake is refused by the screen itself.
		user().put("shakedate", Backend.today()).put("shakes", 3);
		int wins = Backend.list("myawards").length();
		app.shake(300);
		app.until(() -> "0".equals(shakesLeft(app)));
		assertEquals(NONE_LEFT, app.toast());
		app.shake(300);
		assertEquals(NONE_LEFT, app.toast());
		// Neither refused shake may add a win record.
		assertEquals(wins, Backend.list("myawards").length());
	}

	@Test
	public void aGentleMoveIsNoShake() throws Exception {
		App.signIn("13800000000");
		App app = openShake();
		int wins = Backend.list("myawards").length();
		app.shake(1);
		// The one-second idle gives any request time to finish before the checks show that nothing
		// changed.
		app.idle(1000);
		assertEquals("3", shakesLeft(app));
		assertEquals(wins, Backend.list("myawards").length());
		assertFalse(((ShakeMainActivity) app.current()).winnerDialog.isShowing());
	}

	@Test
	public void loggedOutShakeAsksToLogIn() throws Exception {
		new UserPrefs(RuntimeEnvironment.getApplication()).setExperience(false);
		App app = openShake();
		app.shake(300);
		assertTrue(app.current() instanceof LoginActivity);
		assertEquals("请先登录", app.toast());
		app.back();
		new UserPrefs(RuntimeEnvironment.getApplication()).setExperience(true);
		app.shake(300);
		app.until(() -> app.current() instanceof LoginActivity);
		assertEquals("您还没有登录", app.toast());
	}

	@Test
	public void shareOpensTheShareScreen() throws Exception {
		App app = openShake().click(R.id.iv_right);
		assertTrue(app.current() instanceof ShareDialog);
		assertEquals("type_softshare", app.current().getIntent().getStringExtra("extra_type"));
	}
}
