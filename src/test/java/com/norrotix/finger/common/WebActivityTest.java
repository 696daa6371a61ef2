/*
 * Checks the web screen's loading cover, its title, its back handling and its load-failure path.
 * The first test lets the page load from the backend. The second forces an error through the
 * WebView's own client.
 */
package com.norrotix.finger.common;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	private static final String URL = "http://www.service.example/h5/activity/newcomer.html";

	/** Opened as the home banner opens it: loads the page under the loading view until it is done; back closes it. */
	@Test
	public void loadsPageThenBack() throws Exception {
		// EXTRA_PAGESOURCE is passed only here, as the home banner passes it; the failure test
		// opens the screen without it.
		App app = App.open(WebActivity.class, new Intent().putExtra("extra_param", URL).putExtra(WebActivity.EXTRA_PAGESOURCE, "MainActivity"));
		WebView web = (WebView) app.view(R.id.webView);
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
		// Until the page finishes, the loading view is shown and the WebView is hidden.
		assertEquals(View.VISIBLE, app.view(R.id.layout_loading).getVisibility());
		assertEquals(View.GONE, web.getVisibility());
		app.until(() -> app.view(R.id.layout_loading).getVisibility() == View.GONE); // the page loads from the server
		assertEquals(View.VISIBLE, web.getVisibility());
		// The title is only checked after loading, once the page has come back from the server.
		assertEquals("newcomer", ((TextView) app.view(R.id.tv_title)).getText().toString());
		app.back();
		assertTrue(app.current().isFinishing());
	}

	@Test
	public void failedLoadToastsAndUncovers() throws Exception {
		App app = App.open(WebActivity.class, new Intent().putExtra("extra_param", URL));
		WebView web = (WebView) app.view(R.id.webView);
		// Calls the client's onReceivedError directly with -2, which is
		// WebViewClient.ERROR_HOST_LOOKUP, instead of waiting for a real network failure.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", URL);
		assertEquals("加载失败", app.toast());
		assertEquals(View.GONE, app.view(R.id.layout_loading).getVisibility());
		// The back arrow closes the screen even after a failed load.
		app.click(R.id.iv_left);
		assertTrue(app.current().isFinishing());
	}
}
