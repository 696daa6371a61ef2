/*
 * Robolectric tests of the left drawer on the tab screen. Signed in, it must show the account, the
 * fare, the gold and a drawable on the name, and its gift and info entries must open the center
 * and user-info screens. Signed out, the name is a plain prompt with no drawable, and a list entry
 * leads to login. The helpers open the drawer once per test by a swipe, and then find and click
 * views only inside that drawer view. After each click they idle 100 ms so the started screen is
 * current before the next assertion.
 */
package com.norrotix.finger.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.main.MainTabActivity;
import com.norrotix.finger.personcenter.CenterMainActivity;
import com.norrotix.finger.userinfo.LoginActivity;
import com.norrotix.finger.userinfo.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterFragmentTest {
	/** Swipes the home screen's drawer open from the left edge; its views (the home list has views of the same ids). */
	private static View openDrawer(App app) throws Exception {
		View drawer = app.swipeRight("layout_tabcontent").view(R.id.left_content_id);
		// Casting the parent only works while the drawer is a direct child of a DrawerLayout; the
		// assertion fails the test early if the swipe left it closed.
		assertTrue(((DrawerLayout) drawer.getParent()).isDrawerOpen(drawer));
		return drawer;
	}

	private static TextView view(View drawer, int id) {
		return (TextView) drawer.findViewById(id);
	}

	private static void click(App app, View drawer, int id) throws Exception {
		drawer.findViewById(id).performClick();
		// Without this pause, app.current() could still be the tab screen when the caller checks
		// which activity opened.
		app.idle(100);
	}

	@Test
	public void drawerShowsTheUserAndOpensTheirLists() throws Exception {
		App.signIn("13800000000");
		new UserPrefs(RuntimeEnvironment.getApplication()).setString("sex", "male");
		App app = App.open(MainTabActivity.class, null);
		// The recharge total is changed on the backend after the screen has started, so the wait
		// below passes only once the drawer shows a figure that reflects this change (15, not the
		// seeded value).
		Backend.find("users", "account", "13800000000").put("totalrecharge", 15);
		View drawer = openDrawer(app);
		app.until(() -> "话费：15元".equals(view(drawer, R.id.tv_fare).getText().toString()));
		assertEquals("13800000000", view(drawer, R.id.tv_name).getText().toString());
		// The 1200 gold is the score this test account carries in the backend, and other tests
		// rely on the same figure.
		assertEquals("金币：1200", view(drawer, R.id.tv_score).getText().toString());
		// getCompoundDrawables returns left, top, right and bottom in that order, so index 2 is
		// the drawable right of the name; the logged-out test expects it to be null there.
		assertNotNull(view(drawer, R.id.tv_name).getCompoundDrawables()[2]);

		click(app, drawer, R.id.tv_gift);
		assertTrue(app.current() instanceof CenterMainActivity);
		assertEquals("display_award", app.current().getIntent().getStringExtra("extra_display"));
		// The same drawer view is clicked again after back, so this relies on back returning to
		// the tab screen instance that owns it.
		app.back();
		click(app, drawer, R.id.layout_perinfo2);
		assertTrue(app.current() instanceof UserInfoActivity);
	}

	@Test
	public void loggedOutDrawerAsksToLogIn() throws Exception {
		App app = App.open(MainTabActivity.class, null);
		View drawer = openDrawer(app);
		assertEquals("未登录", view(drawer, R.id.tv_name).getText().toString());
		assertNull(view(drawer, R.id.tv_name).getCompoundDrawables()[2]);
		click(app, drawer, R.id.tv_collection);
		assertTrue(app.current() instanceof LoginActivity);
	}
}
