/*
 * Robolectric tests for the recommendation screen opened from the shopping tab, which pages
 * between today's picks and earlier ones. The first test checks the price, rebate and countdown
 * text, an ended item's label and opening a goods detail from the earlier page. The second checks
 * that after two refreshes, 61 seconds of main-looper time notify today's adapter exactly once.
 */
package com.norrotix.finger.flexible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.goods.GoodsDetailActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {
	/** From the shopping tab's entry. */
	private static App open() throws Exception {
		App app = FlexibleActivityTest.home().click(com.norrotix.finger.R.id.radio3);
		app.until(() -> app.text().contains("精品推荐")).click(com.norrotix.finger.R.id.layout_recommend);
		// Waits for both the activity switch and a known item, so the first page's list has
		// loaded.
		return app.until(() -> app.current() instanceof RecommendActivity).until("蓝牙耳机");
	}

	@Test
	public void showsTodayAndEarlierRecommendations() throws Exception {
		App app = open();
		String text = app.text();
		assertTrue(text, text.contains("￥199.00") && text.contains("返200金币") && text.contains("剩2天1小时"));
		app.click(com.norrotix.finger.R.id.radio2).until("保湿面霜");
		// Fragments come straight from the activity's pager adapter; item 1 is the earlier page.
		RecommenFlexibleFragment earlier = (RecommenFlexibleFragment) ((RecommendActivity) app.current()).pagerAdapter.getItem(1);
		View ended = earlier.adapter.getView(1, null, earlier.listView); // 纯棉衬衫, off shelf
		assertEquals("活动已结束", ((TextView) ended.findViewById(com.norrotix.finger.R.id.tv_time)).getText().toString());
		// ListView position 1 is checked against item 0 of the fragment's own adapter below, so
		// the list's positions run one ahead of the adapter's.
		earlier.listView.performItemClick(earlier.listView.getAdapter().getView(1, null, earlier.listView), 1, 1);
		app.idle(20);
		assertEquals(GoodsDetailActivity.class, app.current().getClass());
		assertEquals(((com.norrotix.finger.common.model.GiftParser.Gift) earlier.adapter.getItem(0)).id,
				app.current().getIntent().getStringExtra("extra_id"));
	}

	@Test
	public void refreshingKeepsOneRedrawTimer() throws Exception {
		App app = open();
		RecommenFlexibleFragment today = (RecommenFlexibleFragment) ((RecommendActivity) app.current()).pagerAdapter.getItem(0);
		for (int i = 0; i < 2; i++) {
			// Each refresh shows a progress dialog; waiting for it to close lets the reload finish
			// before the next refresh starts.
			today.onRefresh();
			app.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		// A one-element array lets the anonymous observer count redraws, since captured locals
		// must be effectively final.
		int[] redraws = {0};
		today.adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redraws[0]++;
			}
		});
		// Advancing the main looper 61 seconds fires the redraw timer; if each refresh had left
		// its own timer running, the count would be 2 or more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(1, redraws[0]);
	}
}
