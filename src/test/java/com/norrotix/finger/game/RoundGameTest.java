/*
 * Robolectric tests for the prize wheel opened from the home tab. wheel waits until the prizes,
 * the winners and the surface view's private background picture are loaded; turn feeds touch
 * events along an arc to spin it. Tests cover a strong swipe that draws a prize which is then
 * claimed, weak and backward turns that only hint, a balance too low to play, and the first-run
 * guide and rules link.
 */
package com.norrotix.finger.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.main.MainTabActivity;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RoundGameTest {
	private final UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());

	@Before
	public void notFirstRun() {
		prefs.markNotFirst();
		prefs.setMainTeachOpen(false);
		prefs.setGameTeachOpen(false);
	}

	/** From the home tab to the wheel, once its prizes, picture and the winners are in. */
	static RoundGameFragment wheel(App app) throws Exception {
		app.click(R.id.view_game);
		RoundGameFragment wheel = (RoundGameFragment) app.current();
		// background is private to GameSurfaceView, so reflection reads it; a non-null picture
		// means the wheel can draw.
		Field background = GameSurfaceView.class.getDeclaredField("background");
		background.setAccessible(true);
		app.until(() -> wheel.prizeList != null && wheel.awardList != null).until(() -> {
			try {
				return background.get(wheel.surfaceView) != null;
			} catch (IllegalAccessException e) {
				// The lambda cannot throw checked exceptions, so a reflection failure becomes a
				// test failure.
				throw new AssertionError(e);
			}
		});
		return wheel;
	}

	/** A finger turns the wheel along its upper arc, from fromDeg to toDeg (0 = right, 90 = top), in ms. */
	static void turn(App app, RoundGameFragment wheel, double fromDeg, double toDeg, long ms) throws Exception {
		// The arc is centred mid-screen horizontally at y 260 with a radius of 150 pixels.
		float cx = wheel.getResources().getDisplayMetrics().widthPixels / 2f, cy = 260, r = 150;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			// Eleven points, i from 0 to 10, split the arc evenly: from 100 to 80 degrees that is
			// 2 degrees a step.
			double a = Math.toRadians(fromDeg + (toDeg - fromDeg) * i / 10);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// y is cy minus the sine term because screen y grows downwards, which puts 90 degrees
			// at the top.
			wheel.surfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cx + (float) (r * Math.cos(a)), cy - (float) (r * Math.sin(a)), 0));
			// Sleeping ms/10 per step spreads the moves over about ms of real time.
			Thread.sleep(ms / 10);
		}
		wheel.surfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		app.idle(100);
	}

	@Test
	public void strongTurnDrawsAScorePrizeThatIsClaimed() throws Exception {
		App.signIn("13800000000");
		App app = App.open(MainTabActivity.class, null);
		JSONArray prizes = Backend.data().getJSONObject("wheel").getJSONArray("prizes");
		for (int i = 0; i < prizes.length(); i++) {
			// Only aw6 keeps a chance, so the draw lands on it.
			prizes.getJSONObject(i).put("chance", "aw6".equals(prizes.getJSONObject(i).getString("id")) ? 1 : 0);
		}
		RoundGameFragment wheel = wheel(app);
		app.until(() -> "1200".equals(wheel.integralView.getText().toString()));
		// Each turn costs 200 coins.
		assertEquals("200", wheel.needIntegralView.getText().toString());
		assertTrue(wheel.marquee.getTextView().getText().toString().contains("转盘"));
		app.swipeRight("view_game"); // a strong turn from left to right
		app.until(() -> wheel.awardDialog.isShowing());
		assertEquals("50金币", wheel.awardDialog.awardInfo.name);
		// 1200 minus the 200 cost leaves 1000 before the prize is claimed.
		assertEquals(1000, Backend.user("13800000000").getInt("score"));
		wheel.awardDialog.findViewById(R.id.btn_get_award).performClick();
		app.until(() -> !wheel.awardDialog.isShowing()).until(() -> "1050".equals(wheel.integralView.getText().toString()));
		// Claiming the 50-coin prize brings it to 1050.
		assertEquals(1050, prefs.getScore());
	}

	@Test
	public void weakAndBackwardTurnsOnlyHint() throws Exception {
		App.signIn("13800000000");
		App app = App.open(MainTabActivity.class, null);
		RoundGameFragment wheel = wheel(app);
		// From 100 to 80 degrees moves left to right over the top, but only 20 degrees in 400 ms,
		// too weak to count.
		turn(app, wheel, 100, 80, 400);
		app.until(() -> "亲，大力滑动才能中奖噢".equals(app.toast()));
		// From 60 to 120 degrees moves right to left, the wrong way.
		turn(app, wheel, 60, 120, 200);
		app.until(() -> "亲，请从左至右滑动转盘".equals(app.toast()));
		// Neither turn charged the score.
		assertEquals(1200, Backend.user("13800000000").getInt("score"));
	}

	@Test
	public void notEnoughScoreStopsTheDraw() throws Exception {
		App.signIn("13900000000");
		App app = App.open(MainTabActivity.class, null);
		// 100 coins is below the 200 a turn costs.
		Backend.user("13900000000").put("score", 100);
		RoundGameFragment wheel = wheel(app);
		app.until(() -> "100".equals(wheel.integralView.getText().toString()));
		app.swipeRight("view_game");
		app.until(() -> wheel.noScoreDialog.isShowing());
		assertTrue(app.text().contains("金币不足"));
		assertEquals(100, Backend.user("13900000000").getInt("score"));
	}

	@Test
	public void firstRunShowsHowToTurn() throws Exception {
		prefs.setGameTeachOpen(true);
		App app = App.open(MainTabActivity.class, null);
		app.click(R.id.view_game).until("用力滑动转盘");
		// Tapping the guide closes it and stores it as seen.
		app.click(R.id.layout_teach_game);
		assertFalse(prefs.isGameTeachOpen());
		app.click(R.id.btn_right);
		assertEquals("http://www.service.example/app/help/rule_draw.html", app.current().getIntent().getStringExtra("extra_param"));
	}
}
