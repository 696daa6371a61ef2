package com.norrotix.finger.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ShakeMainActivityTest {
	private static final String NONE_LEFT = "今天摇奖机会用完了，明天再来";
	private ShadowSensorManager sensors;

	@Before
	public void accelerometer() {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		sensors = shadowOf(manager);
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/**
	 * The phone at rest, then moved by `by` m/s² on each axis: 300 is a shake, 1 is not. ShakeDetector times events by
	 * the wall clock and drops those under 70 ms apart, so real time passes before each.
	 */
	private void move(App app, float by) throws Exception {
		Sensor sensor = sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
		Thread.sleep(100);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {0, 0, 0}).build());
		app.idle(400);
		Thread.sleep(100);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {by, by, by}).build());
		app.idle(100);
	}

	private void shake(App app) throws Exception {
		move(app, 300);
	}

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
		App app = App.open(MainTabActivity.class, null).click(R.id.view_shake);
		assertTrue(app.current() instanceof ShakeMainActivity);
		app.until(() -> "3".equals(shakesLeft(app)));
		Backend.data().getJSONObject("shake").put("awardids", new JSONArray().put("aw1"));
		ShakeMainActivity screen = (ShakeMainActivity) app.current();
		shake(app);
		app.until("蓝牙耳机");
		assertTrue(screen.winnerDialog.isShowing());
		assertEquals("2", shakesLeft(app));
		JSONObject won = Backend.find("myawards", "myawardid", screen.winnerDialog.awardId);
		assertEquals("aw1", won.getString("id"));
		assertEquals("13800000000", won.getString("account"));

		app.click(R.id.btn_get_award);
		assertTrue(app.current() instanceof AwardObjectActivity);
		app.type(R.id.et_username, "小明").type(R.id.et_addr, "天河路1号").click(R.id.config).until("果断炫耀");
		assertEquals(1, won.getInt("accept"));
		app.click(R.id.tv_config_left);
		assertTrue(app.current() == screen);
		assertFalse(screen.winnerDialog.isShowing());
	}

	@Test
	public void showsPrizesThreeAPageWinnersAndTheHint() throws Exception {
		App app = openShake();
		ShakeMainActivity screen = (ShakeMainActivity) app.current();
		app.until(() -> screen.pagerAdapter.getCount() == 2);
		String perPage = "";
		for (int i = 0; i < screen.viewPager.getChildCount(); i++) {
			perPage += ((ViewGroup) screen.viewPager.getChildAt(i)).getChildCount();
		}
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
		user().put("shakedate", Backend.today()).put("shakes", 3);
		int wins = Backend.list("myawards").length();
		shake(app);
		app.until(() -> "0".equals(shakesLeft(app)));
		assertEquals(NONE_LEFT, app.toast());
		shake(app);
		assertEquals(NONE_LEFT, app.toast());
		assertEquals(wins, Backend.list("myawards").length());
	}

	@Test
	public void aGentleMoveIsNoShake() throws Exception {
		App.signIn("13800000000");
		App app = openShake();
		int wins = Backend.list("myawards").length();
		move(app, 1);
		app.idle(1000);
		assertEquals("3", shakesLeft(app));
		assertEquals(wins, Backend.list("myawards").length());
		assertFalse(((ShakeMainActivity) app.current()).winnerDialog.isShowing());
	}

	@Test
	public void loggedOutShakeAsksToLogIn() throws Exception {
		new UserPrefs(RuntimeEnvironment.getApplication()).setExperience(false);
		App app = openShake();
		shake(app);
		assertTrue(app.current() instanceof LoginActivity);
		assertEquals("请先登录", app.toast());
		app.back();
		new UserPrefs(RuntimeEnvironment.getApplication()).setExperience(true);
		shake(app);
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
