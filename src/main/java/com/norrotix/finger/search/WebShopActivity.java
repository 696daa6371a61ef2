/*
 * Shows a web page whose URL arrives in the extra_param intent extra. onCreate finds the views,
 * configures the WebView with its clients and the close button, then loads the URL. A loading view
 * covers the WebView until PageClient reports that a page finished or failed. Back moves through
 * the WebView history before closing, and links ending in .apk go to another app through a view
 * intent.
 */
package com.norrotix.finger.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.framework.gif.GifView;

/**
 * 跳转到第三方网页
 */
public class WebShopActivity extends BaseActivity {
	private static final String TAG = "WebShopActivity";

	private WebView webView;
	private View loadingView;
	
	/**
	 * The start address from the intent, set by loadStartUrl.
	 */
	private String url = "";
	
	private static final String URL_PREFIX = "fingerapp:";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webshop);
		
		// The views must be found first, because configureWebView and loadStartUrl use webView and
		// loadingView.
		initViews();
		
		configureWebView();

		loadStartUrl();
	}

	/**
	 * initialize views
	 */
	private void initViews() {
		webView = (WebView) findViewById(R.id.webView);
		loadingView = findViewById(R.id.layout_loading);
	}
	
	/**
	 * configure WebView's settings
	 */
	private void configureWebView() {
		WebSettings webSettings = webView.getSettings();
		// Pages may run JavaScript, open windows from script and use DOM storage; the page has no
		// file access.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setDomStorageEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webSettings .setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Wide viewport with overview mode lets pages use their viewport meta width and start
		// zoomed out to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new PageClient());
		webView.setWebChromeClient(new ChromeClient());
		
		findViewById(R.id.iv_left).setOnClickListener(new WebShopCloseListener(this));
		
		((GifView) findViewById(R.id.gifView)).setGifResource(R.drawable.loading2);
	}
	
	/**
	 * set url and load it
	 */
	private void loadStartUrl() {
		Intent data = getIntent();
		url = data.getStringExtra("extra_param");
		// The WebView stays hidden behind the loading view until onPageFinished or
		// onReceivedError.
		setLoadingVisible(true);
		webView.loadUrl(url);
	}
	
	/**
	 * set layout_loading and webView visibility
	 * @param isLoadingVisible if true, set layout_loading visible, and set webView's gone
	 */
	private void setLoadingVisible(boolean isLoadingVisible) {
		if (isLoadingVisible) {
			loadingView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		} else {
			loadingView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: it steps back in the WebView history when possible, and
		// otherwise stops loading and closes the activity. Other keys get the default handling.
		boolean back = false;
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				webView.stopLoading();
				WebShopActivity.this.finish();
			}
			back = true;
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	/**
	 * A chrome client that only keeps the default behaviour for titles and JavaScript prompts.
	 */
	private class ChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
	}

	private class PageClient extends WebViewClient {
		@SuppressLint("NewApi")
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean handle;
			// A link ending in .apk opens through an ACTION_VIEW intent; returning true keeps the
			// WebView from loading it. Other URLs get the default decision.
			if (url.endsWith(".apk")) {
				Uri link = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, link);
				WebShopActivity.this.startActivity(intent);
				handle = true;
			} else {
				handle = super.shouldOverrideUrlLoading(view, url);
			}
			return handle;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs for every page that finishes, including pages reached later through links, so
			// the loading view is not shown again after the first load.
			setLoadingVisible(false);
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The toast text joins the load and fail strings. The loading view is then hidden, so
			// the WebView shows whatever it has.
			Toast.makeText(WebShopActivity.this, 
					new StringBuilder(getResources().getString(R.string.load))
							.append(getResources().getString(R.string.fail)).toString(), 
					Toast.LENGTH_SHORT).show();
			setLoadingVisible(false);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
}
