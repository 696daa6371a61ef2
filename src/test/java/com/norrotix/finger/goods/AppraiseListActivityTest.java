/*
 * Robolectric tests for a product's comment list and the write-comment screen. nuts builds the
 * launch intent with a Product carrying id p1; tests page the comments, write one, and check the
 * login and length rules against the Backend fake's comments.
 */
package com.norrotix.finger.goods;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.model.ProductParser2.Product;
import com.norrotix.finger.userinfo.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AppraiseListActivityTest {
	/** The intent the detail's "all comments" builds. */
	private static Intent nuts() {
		Product product = new Product();
		product.id = "p1";
		product.name = "坚果礼盒";
		return new Intent().putExtra("extra_param", product);
	}

	private static int comments(App app) {
		return ((AppraiseListActivity) app.current()).adapter.getCount();
	}

	@Test
	public void pagesTheCommentsAndWritesOne() throws Exception {
		App.signIn("13800000000");
		App app = App.open(AppraiseListActivity.class, nuts());
		// The first page shows 10 comments.
		app.until("坚果礼盒").until(() -> comments(app) == 10);
		// Goods.end scrolls to the list end, which loads the remaining comment, 11 in all.
		Goods.end(app, R.id.listView).until(() -> comments(app) == 11);
		app.click(R.id.tv_writeappraise).type(R.id.et_content, "分量很足").click(R.id.tv_config);
		app.until(() -> app.current() instanceof AppraiseListActivity);
		// Pulling to refresh reloads from the first page, so the count returns to 10 with the new
		// comment among them.
		app.pull(R.id.listView).until("分量很足");
		assertEquals(10, comments(app));
	}

	@Test
	public void writingNeedsALogin() throws Exception {
		App app = App.open(AppraiseListActivity.class, nuts()).until("坚果礼盒");
		app.click(R.id.tv_writeappraise);
		assertEquals(LoginActivity.class, app.current().getClass());
	}

	@Test
	public void anEmptyOrTooLongCommentIsRefused() throws Exception {
		App.signIn("13800000000");
		App app = App.open(WriteAppraiseActivity.class, nuts());
		// An empty comment is refused.
		app.click(R.id.tv_config);
		assertEquals("还没有写评论哟～", app.toast());
		// 301 copies of one character exceed the 300-character limit; exactly 300 is accepted
		// below.
		app.type(R.id.et_content, new String(new char[301]).replace('\0', '好')).click(R.id.tv_config);
		assertEquals("已超过300字，请检查内容", app.toast());
		app.type(R.id.et_content, new String(new char[300]).replace('\0', '好')).click(R.id.tv_config);
		app.until(() -> "发表成功".equals(app.toast()));
		// The 11 comments already stored plus this one make 12.
		assertEquals(12, Backend.select("comments", c -> "p1".equals(c.optString("productid"))).size());
	}
}
