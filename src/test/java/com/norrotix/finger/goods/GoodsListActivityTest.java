/*
 * Checks GoodsListActivity as reached from shopping-tab entries through Goods.entry. The tests
 * cover paged loading when the list is scrolled to its end, pull-to-refresh reloading from the
 * Backend store, and the empty view once a category has no products left. count reads the
 * adapter's item list directly, so the waits follow what has loaded rather than what is drawn.
 */
package com.norrotix.finger.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.model.ProductParser2.Product;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class GoodsListActivityTest {
	private static int count(App app) {
		return ((GoodsListActivity) app.current()).adapter.getItems().size();
	}

	@Test
	public void listsAPromotionPageByPageAndOpensTheDetail() throws Exception {
		App app = Goods.entry(R.id.layout_ninenine);
		// The promotion's first page holds 4 items, and one more arrives after scrolling to the
		// end, so the full list is 5.
		app.until("9块9包邮").until(() -> count(app) == 4);
		Goods.end(app, R.id.listView).until(() -> count(app) == 5);
		Goods.end(app, R.id.listView).tap("九制话梅");
		assertEquals(GoodsDetailActivity.class, app.current().getClass());
		Intent intent = app.current().getIntent();
		// The tapped row passes its Product and the list's classify type on to the detail.
		assertEquals("p17", ((Product) intent.getSerializableExtra("extra_param")).id);
		assertEquals("type_ninenine", intent.getStringExtra("extra_classifytype"));
	}

	@Test
	public void pullToRefreshReloadsTheList() throws Exception {
		App app = Goods.entry(R.id.layout_ninenine).until("香辣豆干");
		// The stored product is edited in place, so the new name can only appear if the refresh
		// asks the server again.
		Backend.find("products", "id", "p13").put("name", "香辣豆干（新款）");
		app.pull(R.id.listView).until("香辣豆干（新款）");
	}

	@Test
	public void aCategoryShowsItsGoodsAndTheEmptyViewWhenNoneAreLeft() throws Exception {
		App app = Goods.entry(R.id.view_female);
		app.until("女装").until(() -> count(app) == 2);
		assertTrue(app.text(), app.text().contains("碎花连衣裙"));
		JSONArray products = Backend.list("products");
		// The loop walks downward so that removing index i does not shift the rows still to be
		// checked.
		for (int i = products.length() - 1; i >= 0; i--) {
			if ("womanclothing".equals(products.getJSONObject(i).optString("type"))) {
				products.remove(i);
			}
		}
		// With no rows left after the refresh, the no-data view shows and the adapter is emptied
		// rather than keeping the old items.
		app.pull(R.id.listView).until(() -> app.view(R.id.view_nodata).getVisibility() == View.VISIBLE);
		assertEquals(0, count(app));
	}
}
