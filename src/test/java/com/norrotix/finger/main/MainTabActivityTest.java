/*
 * Tests the tab host MainTabActivity: switching between the home and shopping tabs, the login gate
 * on the my tab, page jumps through onNewIntent, exit on a double back, and refreshing the my-info
 * counts and badge. shown returns the fragment in the tab content container. started pops the next
 * intent recorded by Robolectric's ShadowActivity, and MainActivityTest and ShopperFragmentTest
 * reuse both helpers. notFirstRun clears the first-run flag and both guide flags so no guide
 * dialog covers the tabs.
 */
package com.norrotix.finger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.userinfo.LoginActivity;

import java.security.Permission;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
	private final UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());

	@Before
	public void notFirstRun() {
		prefs.markNotFirst();
		prefs.setMainTeachOpen(false);
		prefs.setBoolean("shopperteachopen", false);
	}

	static Fragment shown(App app) {
		return ((MainTabActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.layout_tabcontent);
	}

	/** The screen the last tap started, taken before the harness opens it (null if none). */
	static Intent started(App app) {
		// Reading removes the recorded entry, so two calls in a row return different starts, or
		// null once none is left.
		ShadowActivity.IntentForResult started = shadowOf(app.current()).getNextStartedActivityForResult();
		return started == null ? null : started.intent;
	}

	@Test
	public void tabsSwitchAndBackReturnsHome() throws Exception {
		App app = App.open(MainTabActivity.class, null);
		app.until("天天跑酷");
		// Waits until the shopping fragment has loaded items. Back from the shopping tab then
		// returns to home rather than leaving the app.
		app.click(R.id.radio3).until(() -> shown(app) instanceof ShopperFragment && ((ShopperFragment) shown(app)).adapter.items.size() > 0);
		app.back();
		assertTrue(shown(app) instanceof MainActivity);
		// With experience off and no account, the my tab shows a login toast and opens
		// LoginActivity.
		prefs.setExperience(false);
		app.click(R.id.layout_radio5);
		assertEquals("请先登录", app.toast());
		assertTrue(app.current() instanceof LoginActivity);
	}

	/** Another screen opens the tabs on a page (CLEAR_TOP, singleTop): onNewIntent switches to it. */
	@Test
	public void extraPageJumps() throws Exception {
		App app = App.open(MainTabActivity.class, null);
		MainTabActivity tabs = (MainTabActivity) app.current();
		app.click(R.id.layout_loginHint);
		assertTrue(app.current() instanceof LoginActivity);
		// A CLEAR_TOP intent to the running tabs reaches the same instance through onNewIntent,
		// and PAGE_SHAKE is expected to show ShopperFragment.
		app.current().startActivity(new Intent(app.current(), MainTabActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(MainTabActivity.EXTRA_PAGE, MainTabActivity.PAGE_SHAKE));
		app.idle(100);
		assertEquals(tabs, app.current());
		assertTrue(shown(app) instanceof ShopperFragment);
		tabs.startActivity(new Intent(tabs, MainTabActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(MainTabActivity.EXTRA_PAGE, MainTabActivity.PAGE_MAIN));
		app.idle(100);
		assertTrue(shown(app) instanceof MainActivity);
	}

	@Test
	public void doubleBackExits() throws Exception {
		App app = App.open(MainTabActivity.class, null);
		app.back();
		assertEquals("再按一次返回键退出示例应用", app.toast());
		// This SecurityManager allows every permission but turns System.exit into an exception.
		// The second back's exit is then caught with status 0 instead of ending the test JVM, and
		// the finally block removes the manager again.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			app.back();
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		app.idle(20);
		// The first intent the app sent outside carries the home category, so the exit goes back
		// to the launcher.
		assertTrue(app.outside.get(0).hasCategory(Intent.CATEGORY_HOME));
	}

	/** lookmysinfo on resume and again on each action_info broadcast: the counts and the my tab's badge. */
	@Test
	public void myInfoCountsAndBadge() throws Exception {
		App.signIn("13800000000");
		App app = App.open(MainTabActivity.class, null);
		View badge = app.view(R.id.radio5_hint);
		app.until(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals(Backend.of("myawards", "13800000000").size(), prefs.getInt(UserPrefs.KEY_MY_GIFT_COUNT));
		// The gift count equals the account's award rows in the store, and the unaccepted count is
		// checked against a fixed 1.
		assertEquals(1, prefs.getInt(UserPrefs.KEY_MY_GIFT_UNACCEPT)); // the expired gift is not to accept
		int unread = prefs.getInt(UserPrefs.KEY_MY_UNREAD_MESSAGE);
		Backend.list("messages").put(new JSONObject().put("account", "13800000000").put("messageid", "m9").put("state", 0));
		// The ACTION_INFO broadcast makes the tabs query again, so the one new unread message
		// raises the stored count by exactly one.
		app.current().sendBroadcast(new Intent(MainTabActivity.ACTION_INFO));
		app.until(() -> prefs.getInt(UserPrefs.KEY_MY_UNREAD_MESSAGE) == unread + 1);
	}
}
