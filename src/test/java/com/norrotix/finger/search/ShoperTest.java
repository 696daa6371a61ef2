/*
 * Follows the shop column on the third tab into one shop's web page. The visit is reported to the
 * server as a task, the shop's URL is loaded, and an .apk link is handed to the system instead of
 * the WebView. Back walks the page's history before leaving the screen.
 */
package com.norrotix.finger.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.movie.MovieTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ShoperTest {
	@Test
	public void opensAShopFromItsColumn() throws Exception {
		App.signIn("13800000000");
		App app = MovieTest.home().click(R.id.radio3).click(R.id.layout_shoper);
		app.until("数码港");
		assertTrue(app.text().contains("热卖商城\n品牌商城\n优品汇\n特卖会\n服饰鞋包\n穿得好看还返金币\n潮流女装"));
		app.scroll(null).tap("数码港");
		assertTrue(app.current() instanceof WebShopActivity);
		// The first task notice records the account and the visitecommerce task.
		JSONObject visit = Backend.list("tasknotifies").getJSONObject(0);
		assertEquals("13800000000 visitecommerce", visit.getString("account") + " " + visit.getString("usertask"));

		ShadowWebView page = shadowOf((WebView) app.view(R.id.webView));
		assertEquals("http://www.shop.example/digital.html", page.getLastLoadedUrl());
		app.until(() -> app.view(R.id.layout_loading).getVisibility() == View.GONE);
		// Returning true means the WebView does not load the .apk. The screen starts an
		// ACTION_VIEW intent for that URL instead.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(null, "http://www.shop.example/app.apk"));
		Intent download = shadowOf(app.current()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://www.shop.example/app.apk", download.getAction() + " " + download.getData());

		// While the page can go back, back calls goBack once and stays. With no history left, back
		// returns to ShoperActivity.
		page.setCanGoBack(true);
		app.back();
		assertEquals(1, page.getGoBackInvocations());
		page.setCanGoBack(false);
		app.back();
		assertTrue(app.current() instanceof ShoperActivity);
	}
}
