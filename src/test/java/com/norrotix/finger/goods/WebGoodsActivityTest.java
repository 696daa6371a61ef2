/*
 * Tests WebGoodsActivity's WebView handling through Robolectric's ShadowWebView, which records
 * loads, reloads and back calls without rendering anything. The shop URL goes in through
 * extra_param. The tests then call the activity's WebViewClient and WebChromeClient callbacks
 * directly to check the title, the reload of a blank page, the error path to the external browser,
 * and back navigation through history.
 */
package com.norrotix.finger.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebGoodsActivityTest {
	private static final String SHOP = "http://www.shop.example/item/p1.html";

	@Test
	public void showsTheShopPageAndReloadsABlankOne() throws Exception {
		App app = App.open(WebGoodsActivity.class, new Intent().putExtra("extra_param", SHOP));
		WebView web = (WebView) app.view(R.id.webView);
		ShadowWebView page = shadowOf(web);
		assertEquals(SHOP, page.getLastLoadedUrl());
		app.until(() -> "p1".equals(((TextView) app.view(R.id.tv_title)).getText().toString())); // the page's title
		assertEquals(View.VISIBLE, web.getVisibility());
		// A JS prompt whose message has the fingerapp: prefix and an empty head and body counts as
		// a blank page, so the activity reloads exactly once.
		page.getWebChromeClient().onJsPrompt(web, SHOP, "fingerapp:<head></head><body></body>", "", null);
		assertEquals(1, page.getReloadInvocations());
	}

	@Test
	public void afterAnErrorOpensThePageInTheBrowser() throws Exception {
		App app = App.open(WebGoodsActivity.class, new Intent().putExtra("extra_param", SHOP));
		WebView web = (WebView) app.view(R.id.webView);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP; the error shows a failure toast and leaves the
		// right button able to hand the page on.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", SHOP);
		assertEquals("加载失败", app.toast());
		app.view(R.id.btn_right).performClick();
		// The click recorded an ACTION_VIEW intent with the shop URL as its data, so the system
		// browser is left to open it.
		Intent browser = shadowOf(app.current()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(SHOP, browser.getDataString());
	}

	@Test
	public void backWalksTheHistoryThenLeaves() throws Exception {
		App app = App.open(WebGoodsActivity.class, new Intent().putExtra("extra_param", SHOP));
		ShadowWebView page = shadowOf((WebView) app.view(R.id.webView));
		// With history pushed, the first back goes to the WebView's goBack and the activity stays.
		// Once going back is reported impossible, back finishes the activity.
		page.pushEntryToHistory(SHOP);
		page.pushEntryToHistory("http://www.shop.example/item/p1-detail.html");
		app.back();
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(app.current().isFinishing());
		page.setCanGoBack(false);
		app.back();
		assertTrue(app.current().isFinishing());
	}
}
