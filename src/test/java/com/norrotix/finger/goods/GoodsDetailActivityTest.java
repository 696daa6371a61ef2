/*
 * Drives GoodsDetailActivity under Robolectric against the in-process Backend store. The private
 * open helper starts a detail from product id and type extras, and each test builds its own App
 * from it. The tests check the collect toggle, writing a comment, the buy path, the picture list,
 * nested similar goods, game download and sharing. Tests that need an account call App.signIn
 * before opening, while writingNeedsALogin leaves it out so the tap lands on LoginActivity.
 * Backend is read directly to confirm server-side effects such as favorite and purchase rows.
 */
package com.norrotix.finger.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.ShareDialog;
import com.norrotix.finger.common.model.ProductParser2.Product;
import com.norrotix.finger.userinfo.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {
	/** A detail opened by id, as the collections list and the banners open it. */
	private static App open(String id, String type) throws Exception {
		return App.open(GoodsDetailActivity.class, new Intent().putExtra("extra_id", id).putExtra("extra_type", type));
	}

	/**
	 * True once the store holds a favorites row whose productid equals id, so the collect test
	 * checks the stored state as well as the toast.
	 */
	private static boolean collected(String id) {
		return Backend.find("favorites", "productid", id) != null;
	}

	@Test
	public void showsAProductAndCollectsAndUncollectsIt() throws Exception {
		App.signIn("13800000000");
		App app = open("p1", "food").until("坚果礼盒").until("￥59.00");
		// The same button toggles: the first tap adds the favorite and the second removes it. Each
		// tap is confirmed by its own toast before the store is read, because the wait is what
		// lets the request finish.
		app.click(R.id.iv_collection).until(() -> "收藏成功".equals(app.toast()));
		assertTrue(collected("p1"));
		app.click(R.id.iv_collection).until(() -> "取消成功".equals(app.toast()));
		assertTrue(!collected("p1"));
	}

	@Test
	public void writesACommentThatShowsOnReturn() throws Exception {
		App.signIn("13800000000");
		App app = open("p1", "food").until("日期很新");
		app.click(R.id.tv_addappraise);
		assertEquals(WriteAppraiseActivity.class, app.current().getClass());
		// Confirming returns to the detail, and waiting for the typed text there shows the detail
		// reloaded its comments on return.
		app.type(R.id.et_content, "包装结实，坚果饱满").click(R.id.tv_config).until("商品详情").until("包装结实，坚果饱满");
	}

	@Test
	public void writingNeedsALogin() throws Exception {
		App app = open("p1", "food").until("坚果礼盒");
		app.click(R.id.tv_addappraise);
		assertEquals(LoginActivity.class, app.current().getClass());
	}

	@Test
	public void buyShowsTheSafetyHintOnceThenTheShop() throws Exception {
		App app = open("p1", "food").until("坚果礼盒");
		app.click(R.id.tv_buyOrDownload);
		assertEquals(GoodHintActivity.class, app.current().getClass());
		app.click(R.id.tv_submit);
		assertEquals(WebGoodsActivity.class, app.current().getClass());
		// The shop URL handed to the web screen is built from the product id p1.
		assertEquals("http://www.shop.example/item/p1.html", app.current().getIntent().getStringExtra("extra_param"));
		// Back from the shop, buy is tapped again and goes straight to WebGoodsActivity with no
		// hint screen, which is the once-only rule the test name describes.
		app.back().click(R.id.tv_buyOrDownload);
		assertEquals(WebGoodsActivity.class, app.current().getClass());
	}

	@Test
	public void showsThePicturesAndClosesThemOnATap() throws Exception {
		App app = open("p1", "food").until("坚果礼盒");
		app.click(R.id.iv_headimg);
		assertEquals(ImageListActivity.class, app.current().getClass());
		// Product p1 has three pictures; tapping row 1 closes the list and leaves the detail on
		// top.
		assertEquals(3, ((ListView) app.view(R.id.listview)).getAdapter().getCount());
		app.item(R.id.listview, 1);
		assertEquals(GoodsDetailActivity.class, app.current().getClass());
	}

	@Test
	public void similarGoodsOpenNestedDetailsAndBackReturns() throws Exception {
		App app = open("p3", "game").until("天天跑酷").until("消消乐");
		// Three scrolls bring the similar-goods row on screen before the tap. The nested detail
		// shows its own version, and back must restore the outer detail's version and comments,
		// not the nested one's.
		app.scroll(null).scroll(null).scroll(null).tap("消消乐").until("版本：1.0.3");
		app.back().until("版本：2.1.0");
		assertTrue(app.text(), app.text().contains("跑起来很流畅"));
	}

	@Test
	public void downloadingAGameRecordsThePurchase() throws Exception {
		App.signIn("13800000000");
		App app = open("p3", "game").until("天天跑酷");
		int before = Backend.of("purchases", "13800000000").size();
		// The count is read before the tap so the wait can look for exactly one new purchase row
		// for this account.
		app.click(R.id.tv_install).until(() -> Backend.of("purchases", "13800000000").size() == before + 1);
	}

	@Test
	public void sharesTheProductShown() throws Exception {
		App app = open("p1", "food").until("坚果礼盒");
		app.click(R.id.iv_right);
		assertEquals(ShareDialog.class, app.current().getClass());
		assertEquals("type_goods", app.current().getIntent().getStringExtra("extra_type"));
		// ShareDialog receives the whole Product as a Serializable in extra_param, not only its
		// id.
		assertEquals("p1", ((Product) app.current().getIntent().getSerializableExtra("extra_param")).id);
	}
}
