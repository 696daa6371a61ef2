/*
 * Tests the categories tab of the main screen: its type strip, paging and pull-to-refresh on the
 * "all" page, opening a product, a second type page, and adding or removing types. tab opens the
 * tab and waits until the first page has loaded. page fetches the pager's fragment by index, and
 * types reduces a page to its sorted distinct product types plus its item count. Before each test
 * the saved types are reset, because the SearchDatabase singleton keeps them across tests.
 */
package com.norrotix.finger.concentration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.model.ProductParser2.Product;
import com.norrotix.finger.common.prefs.SearchDatabase;
import com.norrotix.finger.game.FragmentViewPagerAdapter;
import com.norrotix.finger.goods.GoodsDetailActivity;
import com.norrotix.finger.main.MainTabActivity;
import com.norrotix.finger.movie.MovieTest;

import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ConcentrationMainTest {
	/** The types as first seeded (the database outlives a test). */
	@Before
	public void seededTypes() {
		SearchDatabase db = SearchDatabase.getInstance(RuntimeEnvironment.getApplication());
		// The same five type keys are deleted before every test, so a change one test makes to
		// them does not carry into the next.
		for (String type : new String[] {"food", "womanclothing", "manclothing", "elec", "dailyproduct"}) {
			db.deleteSearchType(type);
		}
	}

	/** The categories tab, its "all" page loaded. */
	private static ConcentrationMain tab(App app) throws Exception {
		// The tab counts as ready once page 0 exists and its startIndex is 1; in these tests
		// startIndex is 1 after the first load and 2 after the next page.
		app.click(R.id.radio4).until(() -> page(app, 0) != null && page(app, 0).startIndex == 1);
		return (ConcentrationMain) ((MainTabActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.layout_tabcontent);
	}

	private static ConcentrationListFragment page(App app, int i) {
		ConcentrationMain main = (ConcentrationMain) ((MainTabActivity) app.current()).getSupportFragmentManager()
				.findFragmentById(R.id.layout_tabcontent);
		// Returns null while the fragment or the pager adapter is not yet created, so until
		// conditions can poll without throwing.
		return main == null || main.viewPager.getAdapter() == null ? null
				: (ConcentrationListFragment) ((FragmentViewPagerAdapter) main.viewPager.getAdapter()).getItem(i);
	}

	private static String types(ConcentrationListFragment page) {
		// A TreeSet sorts and removes duplicates, so the summary does not depend on item order,
		// for example "food,manclothing,womanclothing 6".
		TreeSet<String> types = new TreeSet<>();
		for (Object item : page.adapter.getItems()) {
			types.add(((Product) item).type);
		}
		return String.join(",", types) + " " + page.adapter.getItems().size();
	}

	@Test
	public void typePagesLoadPageAndRefresh() throws Exception {
		App app = MovieTest.home();
		ConcentrationMain main = tab(app);
		assertTrue(app.text().contains("全部\n零食\n女装\n男装\n＋"));
		ConcentrationListFragment all = page(app, 0);
		assertEquals("food,manclothing,womanclothing 6", types(all));
		// Scrolls at most five times and stops as soon as a second page has started loading; the
		// until below waits for it to finish.
		for (int i = 0; i < 5 && all.startIndex < 2; i++) {
			app.scroll(R.id.pullToRefreshListView);
		}
		app.until(() -> all.startIndex == 2);
		assertEquals("food,manclothing,womanclothing 7", types(all));
		// The top button scrolls back to position 0, and the idle time lets the scroll complete.
		app.click(R.id.iv_list_top).idle(1000);
		assertEquals(0, all.listView.getFirstVisiblePosition());
		// Pull-to-refresh reloads only the first page, so startIndex returns to 1 and the count
		// returns to 6.
		app.pull(R.id.pullToRefreshListView).until(() -> !all.isRefresh && all.startIndex == 1);
		assertEquals("food,manclothing,womanclothing 6", types(all));

		((ViewGroup) all.adapter.getView(0, null, all.listView)).getChildAt(0).performClick();
		app.idle(100);
		assertEquals(GoodsDetailActivity.class.getName() + " ConcentrationMain_all",
				app.current().getClass().getName() + " " + app.current().getIntent().getStringExtra("extra_source"));
		app.back();

		// Page 1 is the food type, and it must hold exactly the backend's food products.
		app.swipe(R.id.viewPager).until(() -> main.currentPage == 1 && page(app, 1).startIndex == 1);
		assertEquals("food " + Backend.select("products", p -> "food".equals(p.optString("type"))).size(), types(page(app, 1)));
		// Switching to another tab and back must show the same type strip again.
		app.click(R.id.radio1).click(R.id.radio4).until("全部\n零食\n女装\n男装\n＋");
	}

	@Test
	public void typesAddedAndRemoved() throws Exception {
		App app = MovieTest.home();
		tab(app);
		app.click(R.id.view_add).until("分类添加");
		AddConcentrationTypeActivity screen = (AddConcentrationTypeActivity) app.current();
		ListView list = (ListView) app.view(R.id.listView);
		// Each add or cancel tap flips the label between 添加 and 取消添加. The check rebuilds the row
		// view, so it reads the adapter's state rather than the clicked view.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView add = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_add);
			String name = ((TextView) ((ViewGroup) add.getParent()).findViewById(R.id.tv_name)).getText().toString();
			if (name.equals("数码配件") || name.equals("零食")) {
				String before = add.getText().toString();
				add.performClick();
				assertEquals(before.equals("添加") ? "取消添加" : "添加",
						((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_add)).getText().toString());
			}
		}
		// After the add screen closes, page 0's productType lists the remaining types in order: 零食
		// (food) was removed and 数码配件 (elec) was added.
		app.click(R.id.iv_left).until(() -> "womanclothing,manclothing,elec".equals(page(app, 0).productType)
				&& page(app, 0).startIndex == 1);
		assertTrue(app.text().contains("全部\n女装\n男装\n数码配件\n＋"));
		assertEquals("elec,manclothing,womanclothing 6", types(page(app, 0)));
		assertTrue(screen.isFinishing());
	}
}
