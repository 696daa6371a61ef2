/*
 * Covers the personal centre lists (prizes, collections, purchases), reached from the fifth tab
 * while signed in as 13800000000. open() navigates by view names and waits for both the screen
 * class and a known row text. row() builds a row through the list's own adapter, so the helpers
 * read labels and click buttons as the adapter binds them, whether or not the row is laid out on
 * screen. Checks cover each row's op label, the change in the Backend records and the extras
 * passed to the next activity.
 */
package com.norrotix.finger.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.award.DetailAwardActivity;
import com.norrotix.finger.goods.GoodsDetailActivity;
import com.norrotix.finger.goods.WebGoodsActivity;
import com.norrotix.finger.goods.WriteAppraiseActivity;
import com.norrotix.finger.main.MainTabActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CenterMainActivityTest {
	/** From the my tab's row. */
	private static App open(String row, String first) throws Exception {
		App.signIn("13800000000");
		App app = App.open(MainTabActivity.class, null).click("layout_radio5").click(row);
		// Waiting for the row text as well as the class ensures the list data has loaded, not just
		// that the activity has started.
		return app.until(() -> app.current() instanceof CenterMainActivity).until(first);
	}

	/** The row the list shows at position (bound as the list binds it). */
	private static View row(App app, int position) {
		ListView list = (ListView) app.view(R.id.listview);
		// Passing no convertView binds a fresh view on every call. A row read after a change
		// therefore shows the adapter's current data, and its clicks reach the listeners the
		// adapter set.
		return list.getAdapter().getView(position, null, list);
	}

	private static String op(App app, int position) {
		return ((TextView) row(app, position).findViewById(R.id.tv_op)).getText().toString();
	}

	/** Taps the row's button (tv_op, delete...) as the user does. */
	private static App tap(App app, int position, int id) throws Exception {
		// idle(20) lets the work started by the click begin before the caller's until polls.
		row(app, position).findViewById(id).performClick();
		return app.idle(20);
	}

	@Test
	public void myPrizesShowTheirStateAndClaimOne() throws Exception {
		App app = open("view_user_myGift", "10元话费");
		assertTrue(app.text().contains("我的奖品"));
		// newest first: 电影票 (expired), 10元话费 (claimable), 蓝牙耳机 (claimed)
		assertEquals("已过期 领取奖品 已领取", op(app, 0) + " " + op(app, 1) + " " + op(app, 2));
		// The claim changes row 1's label to 已领取, raises a toast, and sets accept to 1 on myaward
		// 2 on the server.
		tap(app, 1, R.id.tv_op).until(() -> "已领取".equals(op(app, 1)));
		assertEquals("已成功领取10元话费", app.toast());
		assertEquals(1, Backend.find("myawards", "myawardid", 2).optInt("accept"));
		// Tapping the expired prize's row still opens its detail, tagged with the award list as
		// its source.
		app.item(R.id.listview, 0);
		assertEquals(DetailAwardActivity.class, app.current().getClass());
		assertEquals("source_awardlist", app.current().getIntent().getStringExtra("extra_source"));
	}

	@Test
	public void collectionsBuyOrDownloadAndOpenTheDetail() throws Exception {
		App app = open("view_user_myCollection", "碎花连衣裙");
		assertEquals("下载 购买", op(app, 0) + " " + op(app, 2));
		tap(app, 0, R.id.tv_op).until(() -> !app.outside.isEmpty()); // 天天跑酷: download in the browser
		// The download goes out as an intent whose data is the product's URL.
		assertEquals("http://www.shop.example/item/p3.html", app.outside.get(0).getDataString());
		app.item(R.id.listview, 0);
		assertEquals(GoodsDetailActivity.class, app.current().getClass());
		assertEquals("p3", app.current().getIntent().getStringExtra("extra_id"));
		assertEquals("collection", app.current().getIntent().getStringExtra("extra_source"));
		// Going back from the detail returns to the list, so row 2's buy button can be tapped.
		app.click(R.id.iv_left);
		tap(app, 2, R.id.tv_op).until(() -> app.current() instanceof WebGoodsActivity); // 蓝牙耳机: buy
	}

	@Test
	public void purchasesOpenTheCommentScreen() throws Exception {
		App app = open("view_user_myBuyOrDown", "坚果礼盒");
		tap(app, 0, R.id.tv_op);
		assertEquals(WriteAppraiseActivity.class, app.current().getClass());
	}

	@Test
	public void selectedRowsAreDeletedAndTheListReloads() throws Exception {
		App app = open("view_user_myCollection", "碎花连衣裙");
		// iv_right starts the edit mode in which rows can be checked.
		app.click(R.id.iv_right);
		app.click(R.id.checkbox); // the first row's
		// collected meanwhile (on another device): the reload after the delete shows it
		Backend.list("favorites").put(new JSONObject().put("favid", "f9").put("account", "13800000000").put("productid", "p11")
				.put("favdate", "2024-05-01"));
		// btn_right deletes the checked row and then reloads. 消消乐 is product p11 from the f9
		// record added above, so seeing it proves the list was fetched again.
		app.click(R.id.btn_right).until(() -> app.text().contains("消消乐"));
		assertFalse(app.text().contains("天天跑酷"));
		assertEquals(View.VISIBLE, app.view(R.id.iv_right).getVisibility());
		// After the removal and the added f9, the server holds 3 favorites for the account.
		assertEquals(3, Backend.of("favorites", "13800000000").size());
	}

	@Test
	public void oneRowIsDeletedByItsButton() throws Exception {
		App app = open("view_user_myBuyOrDown", "坚果礼盒");
		// The row's delete button removes 坚果礼盒 from the list and purchase b2 from the server.
		tap(app, 0, R.id.delete).until(() -> !app.text().contains("坚果礼盒"));
		assertNull(Backend.find("purchases", "buyid", "b2"));
	}
}
