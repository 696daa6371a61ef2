/*
 * Shows one web page in a WebView, with a loading overlay and a title bar that follows the page
 * title. The URL comes from the "extra_param" intent extra and a page-source label from
 * EXTRA_PAGESOURCE. onCreate runs layout, view lookup, WebView setup and page load in that order,
 * because each step uses fields set by the one before. The overlay stays up until the page
 * finishes or fails. The back key walks the WebView history before closing the screen.
 */
package com.norrotix.finger.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.framework.gif.GifView;

public class WebActivity extends BaseActivity {
    
    private static final String TAG = "WebActivity";
    private WebView webView;
    private TextView titleView;
    private View loadingView;
    /**
     * Overwritten in loadPage by the intent extra, so it can become null if no URL was passed.
     */
    private String url = "";
    /**
     * Handed to BaseActivity.setPageSuffix before the page starts loading.
     */
    private String pageSource;
    
    /**
     * Intent extra key for the label that loadPage passes to setPageSuffix.
     */
    public static final String EXTRA_PAGESOURCE = "extra_pagesource";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initViews();
        initWebView();
        loadPage();
    }
    
    private void initViews() {
        webView = (WebView) findViewById(R.id.webView);
        titleView = (TextView) findViewById(R.id.tv_title);
        loadingView = findViewById(R.id.layout_loading);
    }
    
	@SuppressWarnings("deprecation")
	private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The two clients split the work: the WebViewClient hides the overlay when the page ends,
        // and the WebChromeClient copies the page title into the bar.
        webView.setWebViewClient(new WebViewErrorClient());
        webView.setWebChromeClient(new WebChromeTitleClient());
        findViewById(R.id.iv_left).setOnClickListener(new WebBackClickListener(this));
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
        // Layout margins are in pixels: 70 on each side of the title text.
        lp.leftMargin = 70;
        lp.rightMargin = 70;
        GifView gifView = (GifView) findViewById(R.id.gifView);
        // Animated image shown inside the loading overlay.
        gifView.setGifResource(R.drawable.loading2);
    }
    
    private void loadPage() {
        url = getIntent().getStringExtra("extra_param");
        pageSource = getIntent().getStringExtra(EXTRA_PAGESOURCE);
        super.setPageSuffix(pageSource);
        // Shown before loadUrl so the overlay covers the view from the first frame until a finish
        // or error callback hides it.
        showLoading(true);
        webView.loadUrl(url);
    }
    
    /**
     * Switches between the two views, so at any time exactly one of the overlay and the WebView is
     * visible.
     */
    private void showLoading(boolean flag) {
        if (flag) {
            loadingView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
        
    }
    
    private class WebViewErrorClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Can fire once per navigation. Each call hides the overlay again, and nothing in this
            // class shows it again after the first load.
            showLoading(false);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The toast joins the two string resources with no space between them. The overlay is
            // then hidden so the WebView's own error page shows.
            Toast.makeText(WebActivity.this,getResources().getString(R.string.load) + getResources().getString(R.string.fail), Toast.LENGTH_SHORT).show();
            showLoading(false);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }
    
    private class WebChromeTitleClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A null title shows as "null" because of the "" prefix.
            titleView.setText(""+title);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here by returning true. It steps back through page
        // history when possible, and otherwise stops loading and closes the activity.
        if(KeyEvent.KEYCODE_BACK == event.getKeyCode()){
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                webView.stopLoading();
                finish();
            }
            return true;
        } else{
            // Every other key goes to the default handling.
            return super.onKeyDown(keyCode, event);            
        }
    }

}
