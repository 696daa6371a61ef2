/*
 * Opens the share dialog for the app or for a product and checks each channel's path, counting
 * rows in the backend's shares list as the report of a completed share. shareTheApp builds the
 * same intent the app's own share entries use. reports reads the current count, and the
 * lambda-based until waits for it to change.
 */
package com.norrotix.finger.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.model.ProductParser2.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
	/** The app share, as shake's and the task list's share entries open it. */
	private static App shareTheApp() throws Exception {
		// extra_type picks what is shared: "type_softshare" for the app, or "type_goods" with a
		// Product in "extra_param".
		return App.open(ShareDialog.class, new Intent().putExtra("extra_type", "type_softshare"));
	}

	private static int reports() {
		return Backend.list("shares").length();
	}

	@Test
	public void withoutWechatTheButtonOnlyInforms() throws Exception {
		App app = shareTheApp();
		// WeChat is not installed here, so the button only shows a notice, and confirming it
		// leaves the share dialog open.
		app.click(R.id.wechat).until("您还没有安装微信");
		app.click(R.id.dialog_common_config);
		assertFalse(app.text().contains("您还没有安装微信"));
		assertFalse(app.current().isFinishing());
		app.click(R.id.btn_cancel);
		assertTrue(app.current().isFinishing());
		// No share happened, so nothing may be reported.
		assertEquals(0, reports());
	}

	@Test
	public void aTimelineShareIsReported() throws Exception {
		// The WeChat package is installed before the dialog opens, so the timeline entry goes on
		// to share.
		App.install("com.tencent.mm");
		App app = shareTheApp();
		app.click(R.id.wechat_friend).until(() -> reports() == 1);
	}

	@Test
	public void sinaAuthorizesThenSharesReportsAndCloses() throws Exception {
		App app = shareTheApp();
		app.click(R.id.sina).until(() -> reports() == 1);
		assertEquals("分享成功", app.toast());
		assertTrue(app.current().isFinishing());
	}

	@Test
	public void qzoneWithoutQqAsksBeforeSharingTheProduct() throws Exception {
		Product product = new Product();
		product.id = "p1";
		product.name = "坚果礼盒";
		product.image = "http://www.service.example/img/p1.png";
		App app = App.open(ShareDialog.class, new Intent().putExtra("extra_type", "type_goods").putExtra("extra_param", product));
		// Without QQ installed, the Qzone entry first asks whether to continue, and the share only
		// happens after confirming.
		app.click(R.id.qqzoom).until("是否继续");
		app.click(R.id.dialog_common_config).until(() -> reports() == 1);
		assertTrue(app.current().isFinishing());
	}
}
