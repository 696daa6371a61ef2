/*
 * Tests the ranking pager opened from the shopping tab's buy entry. Each pager page is a
 * RecommendListFragment, and the tests read its GoodsGridAdapter to follow loading. page gets the
 * fragment at a position through the pager adapter's instantiateItem. items returns an empty list
 * while a page's adapter is still null, so waits can poll before that page has loaded.
 */
package com.norrotix.finger.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.model.ProductParser2.Product;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsListFragmentActivityTest {
	/** The ranking from the shopping tab's "everybody buys", once its window has focus as on a device. */
	private static App open() throws Exception {
		App app = Goods.entry(R.id.tv_buy);
		// The activity is told its window has focus, as a device would report once the screen is
		// up.
		app.current().onWindowFocusChanged(true);
		return app.until("大家都在买");
	}

	private static RecommendListFragment page(App app, int index) {
		return (RecommendListFragment) ((GoodsListFragmentActivity) app.current()).viewPager.getAdapter().instantiateItem(
				((GoodsListFragmentActivity) app.current()).viewPager, index);
	}

	private static ArrayList<Object> items(App app, int index) {
		GoodsGridAdapter adapter = page(app, index).adapter;
		return adapter == null ? new ArrayList<Object>() : adapter.getItems();
	}

	@Test
	public void ranksByDayPageByPageAndOpensTheProductTapped() throws Exception {
		App app = open();
		// The day ranking's first page holds 6 goods, and scrolling to the end adds 5 more, for
		// 11.
		app.until(() -> items(app, 0).size() == 6).until("更新于今天");
		Goods.end(app, R.id.pullToRefreshListView).until(() -> items(app, 0).size() == 11);
		Goods.end(app, R.id.pullToRefreshListView).tap("保温杯"); // the last of the second page
		assertEquals(GoodsDetailActivity.class, app.current().getClass());
		assertEquals("p6", ((Product) app.current().getIntent().getSerializableExtra("extra_param")).id);
		// The source extra marks a detail opened from the overall ranking.
		assertEquals("type_ranking_all", app.current().getIntent().getStringExtra("extra_source"));
	}

	@Test
	public void tabAndPageStayInStep() throws Exception {
		App app = open();
		ViewPager pager = (ViewPager) app.view(R.id.viewPager);
		// Tapping the third tab moves the pager to index 2, and swiping moves it to index 3 and
		// checks the next tab. Together these show tab and page follow each other in both
		// directions.
		app.tap("男装").until(() -> items(app, 2).size() == 1);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("纯棉衬衫", ((Product) items(app, 2).get(0)).name);
		app.swipe(R.id.viewPager).until(() -> items(app, 3).size() == 2);
		assertEquals(3, pager.getCurrentItem());
		assertTrue(((RadioButton) app.shown("女装")).isChecked());
	}
}
