/*
 * Tests the shopping tab ShopperFragment inside MainTabActivity: the hot banner's award, the entry
 * buttons that open goods lists, paging of the goods grid, and the two-step guide. shopper taps
 * the third radio and waits until the tab content is a ShopperFragment. The tests then read its
 * fields award, adapter, startIndex and teachDialog to follow loading. clickStarts clicks a view
 * and returns the intent recorded through MainTabActivityTest.started, or null when the click
 * started nothing.
 */
package com.norrotix.finger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.award.DetailAwardActivity;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.fee.GoldApplyActivity;
import com.norrotix.finger.fee.GoldGetListActivity;
import com.norrotix.finger.flexible.RecommendActivity;
import com.norrotix.finger.goods.GoodsDetailActivity;
import com.norrotix.finger.goods.GoodsListActivity;
import com.norrotix.finger.goods.GoodsListFragmentActivity;
import com.norrotix.finger.search.ShoperActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ShopperFragmentTest {
	/**
	 * Shared with notFirstRun; guideAdvancesAndCloses turns shopperteachopen back on before
	 * opening.
	 */
	private final UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());

	@Before
	public void notFirstRun() {
		prefs.markNotFirst();
		prefs.setMainTeachOpen(false);
		prefs.setBoolean("shopperteachopen", false);
	}

	private static ShopperFragment shopper(App app) throws Exception {
		app.click(R.id.radio3).until(() -> MainTabActivityTest.shown(app) instanceof ShopperFragment);
		return (ShopperFragment) MainTabActivityTest.shown(app);
	}

	private static Intent clickStarts(App app, View view) {
		view.performClick();
		return MainTabActivityTest.started(app);
	}

	/** lookad2's award is the hot banner; a click opens its screen with the award. */
	@Test
	public void hotBannerOpensAward() throws Exception {
		App app = App.open(MainTabActivity.class, null);
		ShopperFragment shop = shopper(app);
		// Waits for the server's award before clicking. The click goes to hotImage's parent view,
		// which holds the listener the test expects.
		app.until(() -> shop.award != null);
		Intent intent = clickStarts(app, (View) shop.hotImage.getParent());
		assertEquals(DetailAwardActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("act5", ((AwardParser.Award) intent.getSerializableExtra("extra_param")).id);
	}

	@Test
	public void entriesOpenGoodsLists() throws Exception {
		App app = App.open(MainTabActivity.class, null);
		shopper(app);
		// Each row gives a view id, the screen it must start and its extra_type. Where that is
		// null, getStringExtra must also return null, so those screens receive no type.
		Object[][] entries = {{R.id.layout_recommend, RecommendActivity.class, null}, {R.id.layout_ninenine, GoodsListActivity.class, "type_ninenine"},
				{R.id.layout_shoper, ShoperActivity.class, null}, {R.id.layout_youlove, GoodsListActivity.class, "type_youlove"},
				{R.id.tv_buy, GoodsListFragmentActivity.class, "type_ranking"}, {R.id.tv_returngold_apply, GoldApplyActivity.class, null},
				{R.id.view_female, GoodsListActivity.class, "type_female"}, {R.id.view_male, GoodsListActivity.class, "type_male"},
				{R.id.view_food, GoodsListActivity.class, "type_food"}, {R.id.view_dailyproduct, GoodsListActivity.class, "type_dailyproduct"},
				{R.id.view_media, GoodsListActivity.class, "type_media"}, {R.id.view_cosmetic, GoodsListActivity.class, "type_cosmetic"}};
		for (Object[] entry : entries) {
			Intent intent = clickStarts(app, app.view((Integer) entry[0]));
			assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
			assertEquals(entry[2], intent.getStringExtra("extra_type"));
		}
		// Without an account the gold record button starts nothing; once one is set it opens
		// GoldGetListActivity.
		assertNull(clickStarts(app, app.view(R.id.tv_goldRecord)));
		prefs.setAccount("13800000000");
		assertEquals(GoldGetListActivity.class.getName(), clickStarts(app, app.view(R.id.tv_goldRecord)).getComponent().getClassName());
	}

	/** lookproductjiandaobao: 6 goods a page in two columns, the next pages on scrolling down, back to top, a cell opens its goods. */
	@Test
	public void goodsGridPages() throws Exception {
		App app = App.open(MainTabActivity.class, null);
		ShopperFragment shop = shopper(app);
		List<String> types = Arrays.asList("womanclothing", "manclothing", "food", "dailyproduct", "elec");
		// The expected total comes from the store: every product of the five grid types. For
		// example, 14 such products would need 6, then 12, then 14 loaded. The loop stops after 20
		// scrolls so a paging failure ends in the assertion.
		int count = Backend.select("products", p -> types.contains(p.optString("type"))).size();
		app.until(() -> shop.adapter.items.size() == 6);
		for (int i = 0; i < 20 && shop.adapter.items.size() < count; i++) {
			app.scroll(R.id.view_main);
			}
		assertEquals(count, shop.adapter.items.size());
		View top = app.view(R.id.iv_list_top);
		// After scrolling to the end the back-to-top button shows, and tapping it scrolls up and
		// hides it.
		assertEquals(View.VISIBLE, top.getVisibility());
		app.click(R.id.iv_list_top).idle(100);
		assertEquals(View.GONE, top.getVisibility());
		// Builds row 5 and clicks the second child of its first child, which the test expects to
		// be the cell for product p2.
		View row = shop.adapter.getView(5, null, shop.listView);
		Intent goods = clickStarts(app, ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(1));
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("p2", ((ProductParser2.Product) goods.getSerializableExtra("extra_param")).id);
		// The source extra names the fragment the detail was opened from.
		assertEquals("ShopperFragment", goods.getStringExtra("extra_source"));
		// A pull resets startIndex to 1 and the grid to the first 6 goods.
		app.pull(R.id.view_main).until(() -> shop.startIndex == 1 && shop.adapter.items.size() == 6);
	}

	@Test
	public void guideAdvancesAndCloses() throws Exception {
		// Turns the shopping guide back on for this test only.
		prefs.setBoolean("shopperteachopen", true);
		App app = App.open(MainTabActivity.class, null);
		ShopperFragment shop = shopper(app);
		assertTrue(app.text().contains("精品推荐、9块9"));
		app.click(R.id.iv_know);
		assertTrue(app.text().contains("按分类逛逛"));
		app.click(R.id.iv_know);
		assertFalse(shop.teachDialog.isShowing());
		// The flag is read with true as its default, so the check passes only if the guide stored
		// an explicit false.
		assertFalse(prefs.getBoolean("shopperteachopen", true));
	}
}
