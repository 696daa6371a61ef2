/*
 * Checks ImageViewPagerActivity given two screenshot URLs in extra_param: the pager has one page
 * per URL, a swipe moves to the second page, and a click on a page view finishes the activity.
 */
package com.norrotix.finger.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.norrotix.finger.App;
import com.norrotix.finger.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageViewPagerActivityTest {
	@Test
	public void pagesThroughTheScreenshotsAndClosesOnATap() throws Exception {
		// game/GameDetailActivity passes the game's screenshot URLs
		ArrayList<String> shots = new ArrayList<String>(Arrays.asList("http://www.service.example/img/g1_shot1.png",
				"http://www.service.example/img/g1_shot2.png"));
		App app = App.open(ImageViewPagerActivity.class, new Intent().putExtra("extra_param", shots));
		ViewPager pager = (ViewPager) app.view(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		app.swipe(R.id.viewPager);
		assertEquals(1, pager.getCurrentItem());
		// A page view is clicked directly; the expectation is that a click finishes the screen
		// rather than changing pages.
		pager.getChildAt(0).performClick();
		assertTrue(app.current().isFinishing());
	}
}
