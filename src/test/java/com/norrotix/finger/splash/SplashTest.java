/*
 * Tests the launch flow. On first run the splash screen stores the current city and the new-user
 * flag, then hands over to a five-page guide. Either the guide's start button or a swipe past its
 * last page opens the tabs and clears the first-run mark. On later runs the splash leads straight
 * to the tabs. Each test reads prefs through the Robolectric application of that test.
 */
package com.norrotix.finger.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private final UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());

	/** First run: splash (city look-up, version check), then the guide; its start button opens the tabs. */
	@Test
	public void firstRunShowsGuideThenTabs() throws Exception {
		App app = App.launch();
		assertTrue(app.current() instanceof SplashActivity);
		app.until(() -> app.current() instanceof HelpActivity);
		// The stored city is whatever the look-up returns in the test environment, and the splash
		// saves it before the guide appears.
		assertEquals("广州市", prefs.getString("cur_location_city"));
		assertTrue(prefs.getBoolean("isnew", false));
		// One dot per guide page, so five pages.
		assertEquals(5, ((ViewGroup) app.view(R.id.dot_page_director)).getChildCount());
		ViewPager pager = (ViewPager) app.view(R.id.viewPager);
		// Four swipes step through pages 1 to 4. A swipe on the last page is not made here, so the
		// guide stays open until the start button is clicked.
		for (int page = 1; page < 5; page++) {
			app.swipe(R.id.viewPager);
			assertEquals(page, pager.getCurrentItem());
		}
		assertTrue(app.current() instanceof HelpActivity);
		app.click(R.id.view_start);
		assertTrue(app.current() instanceof MainTabActivity);
		// isFirst turns false only once the tabs open, whether from the start button or from
		// swiping past the end.
		assertFalse(prefs.isFirst());
	}

	@Test
	public void swipePastLastPageOpensTabs() throws Exception {
		App app = App.launch();
		app.until(() -> app.current() instanceof HelpActivity);
		((ViewPager) app.view(R.id.viewPager)).setCurrentItem(4, false);
		// The jump above goes to the last page without animation, so this single swipe goes past
		// the end.
		app.swipe(R.id.viewPager);
		assertTrue(app.current() instanceof MainTabActivity);
		assertFalse(prefs.isFirst());
	}

	@Test
	public void laterRunGoesStraightToTabs() throws Exception {
		prefs.markNotFirst();
		App app = App.launch();
		// After a full second the splash is still showing even without the guide, so the test
		// waits for the tabs rather than expecting them at once.
		app.idle(1000);
		assertTrue(app.current() instanceof SplashActivity);
		app.until(() -> app.current() instanceof MainTabActivity);
	}
}
