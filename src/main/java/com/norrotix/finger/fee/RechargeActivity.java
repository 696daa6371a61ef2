/*
 * Shows a recharge web page in a WebView, with a loading view in front until the page is done.
 * onCreate sets the layout, looks up the views, configures the WebView and title bar, then loads
 * the page. RechargeWebViewClient swaps the loading view and the WebView when a load finishes or
 * fails. The back icon closes the activity through RechargeCloseListener.
 */
package com.norrotix.finger.fee;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.framework.gif.GifView;

/*
 * 充值界面
 */
public class RechargeActivity extends BaseActivity {

	private static final String TAG = "RechargeActivity";
	
	private WebView webView;
	private View loadingView;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_web);
		
		// The views are looked up first because initWebView dereferences webView and loadingView.
		initViews();
		
		initWebView();
		// Must follow initWebView so the client is attached before loading starts and
		// onPageFinished can hide the loading view.
		loadRechargePage();
	}
	
	private void initViews() {
		webView = (WebView) findViewById(R.id.webView);
		loadingView = findViewById(R.id.layout_loading);
	}
	
	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		// JavaScript, window opening and DOM storage are enabled for the page's scripts; file
		// access is turned off.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setDomStorageEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);//水平不显示
		webView.setVerticalScrollBarEnabled(false); //垂直不显示
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		webView.setWebViewClient(new RechargeWebViewClient());
		
		((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.recharge));
		findViewById(R.id.iv_left).setOnClickListener(new RechargeCloseListener(this));
		((GifView) findViewById(R.id.gifView)).setMovieResource(R.drawable.loading2);
	}
	
	private void loadRechargePage() {
		setLoadingVisible(true);
		webView.loadUrl("https://wvs.m.taobao.com/?spm=a1z15730549310023&pid=YOUR_PID");
	}
	
	/**
	 * Exactly one of the loading view and the WebView is visible at a time.
	 */
	private void setLoadingVisible(boolean visible) {
		if(visible) {
			loadingView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		} else {
			loadingView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}
	}
	
	private class RechargeWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Keeps the default behaviour: with a client set, links load inside this WebView
			// instead of an external browser.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs after each completed load, including navigation within the page, and reveals
			// the WebView.
			setLoadingVisible(false);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Joins the load and fail strings into one toast, then reveals the WebView so the
			// loading view does not stay up after a failure.
			Toast.makeText(RechargeActivity.this, getResources().getString(R.string.load)+getResources().getString(R.string.fail), Toast.LENGTH_SHORT).show();
			setLoadingVisible(false);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
	}

}
