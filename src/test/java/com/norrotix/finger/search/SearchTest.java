/*
 * Covers the search screen: hot keywords and history, suggestions while typing, paged results, and
 * opening a tapped product. names() joins the result adapter's product names in order, so one
 * assertion checks both content and order. Polling pageIndex is how the tests know a page of
 * results has arrived.
 */
package com.norrotix.finger.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.goods.GoodsDetailActivity;
import com.norrotix.finger.movie.MovieTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/** The shown view whose text is text, or null. */
	private static String names(SearchListActivity screen) {
		// Each item is cast to ProductParser2.Product, so the adapter must hold only products.
		// trim drops the trailing space, and an empty adapter gives "".
		StringBuilder out = new StringBuilder();
		for (Object p : screen.goodsAdapter.getItems()) {
			out.append(((ProductParser2.Product) p).name).append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void searchesAHotKeywordAndKeepsTheHistory() throws Exception {
		App app = MovieTest.home().click(R.id.view_title_main);
		app.until("移动电源");
		assertEquals(View.GONE, app.view(R.id.tv_clearHistory).getVisibility());
		// Tapping the hot keyword runs its search on the current SearchListActivity.
		SearchListActivity screen = (SearchListActivity) app.tap("坚果").current();
		app.until(() -> screen.pageIndex == 1);
		assertEquals("坚果礼盒", names(screen));
		// The search is counted on the server, so the keyword's count is now 36.
		assertEquals(36, Backend.find("keywords", "keyword", "坚果").getInt("count"));

		// Clearing the query brings back the history with 坚果 and turns the button into 取消.
		// Clearing the history hides it again, and 取消 closes the screen.
		app.click(R.id.iv_search_delete);
		assertEquals("取消", ((TextView) app.view(R.id.btn_search)).getText().toString());
		assertTrue(app.text().contains("坚果\n清除搜索历史"));
		app.click(R.id.tv_clearHistory);
		assertEquals(View.GONE, app.view(R.id.tv_clearHistory).getVisibility());
		app.click(R.id.btn_search);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void suggestsAsITypeThenPagesTheResults() throws Exception {
		App app = App.open(SearchListActivity.class, null);
		SearchListActivity screen = (SearchListActivity) app.current();
		// Typing 衫 brings three suggestions.
		app.type(R.id.et_search, "衫").until(() -> screen.historyAdapter.getCount() == 3);
		assertEquals("衬衫 纯棉衬衫 针织开衫", screen.historyAdapter.getKeyword(0) + " " + screen.historyAdapter.getKeyword(1)
				+ " " + screen.historyAdapter.getKeyword(2));

		// Several keywords separated by spaces match any of them. The first page holds 4 products,
		// and scrolling fetches a second page that adds 1.
		app.type(R.id.et_search, "衫 保 机").click(R.id.btn_search).until(() -> screen.pageIndex == 1);
		assertEquals("蓝牙耳机 纯棉衬衫 保温杯 保湿面霜", names(screen));
		app.until(() -> {
			// Scrolling inside the polled condition repeats it until page 2 has arrived.
			screen.listView.scrollListBy(100);
			return screen.pageIndex == 2;
		});
		assertEquals("蓝牙耳机 纯棉衬衫 保温杯 保湿面霜 针织开衫", names(screen));
		screen.onRefresh(); // pulled down: the first page again
		app.until(() -> screen.pageIndex == 1);
		assertEquals("蓝牙耳机 纯棉衬衫 保温杯 保湿面霜", names(screen));
	}

	@Test
	public void opensTheProductTapped() throws Exception {
		App app = App.open(SearchListActivity.class, null);
		SearchListActivity screen = (SearchListActivity) app.current();
		app.type(R.id.et_search, "保").until(() -> screen.historyAdapter.getCount() == 2);
		app.item(R.id.listView, 2).until(() -> screen.pageIndex == 1); // the suggestion 保湿面霜
		assertEquals("保湿面霜", names(screen));

		app.type(R.id.et_search, "衫 保").click(R.id.btn_search).until(() -> screen.pageIndex == 1);
		app.tap("针织开衫"); // the second row's second cell
		assertTrue(app.current() instanceof GoodsDetailActivity);
		assertEquals("针织开衫", ((ProductParser2.Product) app.current().getIntent().getSerializableExtra("extra_param")).name);
		app.back();
		app.item(R.id.listView, 2); // beside the cells of the second row
		Intent detail = app.current().getIntent();
		assertEquals("保湿面霜", ((ProductParser2.Product) detail.getSerializableExtra("extra_param")).name);
		// extra_source records the list screen the detail was opened from.
		assertEquals("SearchListActivity", detail.getStringExtra("extra_source"));
	}
}
