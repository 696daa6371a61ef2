/*
 * Shows the page given by the extra_param URL in a WebView and keeps a loading animation up until
 * the page finishes. After each page finishes, it injects a script that hands the page's HTML back
 * through a JavaScript prompt carrying SCHEME_PREFIX. onJsPrompt intercepts those prompts, reloads
 * blank pages up to three times, and suppresses the dialog. Load errors replace the body with a
 * message and reveal the right button wired to OpenInBrowserListener. The back key walks the
 * WebView history before closing.
 */
package com.norrotix.finger.goods;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.framework.gif.GifView;

public class WebGoodsActivity extends BaseActivity {

    private static final String TAG = "WebGoodsActivity";

    private WebView webView;

    private TextView titleView;

    private Button rightButton;

    private View loadingView;

    /**
     * Marks prompts produced by the injected script; onJsPrompt handles only messages that start
     * with it and passes all others to the default handler.
     */
    private static final String SCHEME_PREFIX = "fingerapp:";

    /**
     * A prompt equal to this or to EMPTY_BODY_HTML, after trimming both and ignoring case, counts
     * as a blank page.
     */
    private static final String EMPTY_HTML_DOC = SCHEME_PREFIX + "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\"><HTML><HEAD><META content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\"></HEAD><BODY></BODY></HTML>";

    private static final String EMPTY_BODY_HTML = SCHEME_PREFIX + "<head></head><body></body>";

    /**
     * Set in loadPage from the extra_param extra.
     */
    String url = "";

    /**
     * Counts consecutive blank-page reloads; it stops reloading at 3 and resets to 0 when a
     * non-blank page is reported.
     */
    private int retryCount = 0;

    public static final String EXTRA_TYPE = "extra_type";

    /**
     * When EXTRA_TYPE matches this, ignoring case, loadPage passes it to setPageSuffix.
     */
    public static final String TYPE_TASK = "type_task";


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // The order matters: initViews finds the views that initWebView configures and that
        // loadPage shows.
        initViews();
        initWebView();
        loadPage();
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.webView);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightButton = (Button) findViewById(R.id.btn_right);
        loadingView = findViewById(R.id.layout_loading);
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // webview 加载初始化
        @SuppressWarnings("deprecation")
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the injected script and its prompt round-trip to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // These handlers drive the loading indicator, the blank-page retries and the title
        // updates.
        webView.setWebViewClient(new WebViewHandler());
        webView.setWebChromeClient(new WebChromeHandler());
        webView.requestFocusFromTouch();

        this.findViewById(R.id.iv_left).setOnClickListener(new WebGoodsBackListener(this));
        rightButton.setText("浏览");
        rightButton.setOnClickListener(new OpenInBrowserListener(this));
        // Sets 70 px left and right margins by editing the title's existing layout params in
        // place.
        final RelativeLayout.LayoutParams leftButtonLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        leftButtonLayoutParams.leftMargin = 70;
        leftButtonLayoutParams.rightMargin = 70;
        ((GifView) findViewById(R.id.gifView)).setGifImage(R.drawable.loading2);
    }

    private void loadPage() {
        // Calling equalsIgnoreCase on the constant tolerates a missing extra.
        if (TYPE_TASK.equalsIgnoreCase(getIntent().getStringExtra(EXTRA_TYPE))) {
            super.setPageSuffix(getIntent().getStringExtra(EXTRA_TYPE));
        }
        url = getIntent().getStringExtra("extra_param");
        // The WebView stays hidden until onPageFinished or onReceivedError reveals it.
        setLoadingVisible(true);
        webView.loadUrl(url);
    }

    /**
     * Shows exactly one of the loading view and the WebView.
     */
    private void setLoadingVisible(final boolean visible) {
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Back steps through the WebView history first and finishes the activity, stopping any load,
     * only when there is no history; the key is consumed either way. Other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        boolean result = false;
        if (KeyEvent.KEYCODE_BACK == evt.getKeyCode()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                webView.stopLoading();
                finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, evt);
        }
        return result;
    }


    /**
     * onPageStarted and shouldOverrideUrlLoading only defer to the default behaviour.
     */
    private class WebViewHandler extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Runs for every finished load, including reloads, so the HTML check below repeats each
         * time.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            setLoadingVisible(false);
            // The self-invoking function defines window.jsInterface, whose obj_contenthtml
            // forwards its argument to prompt, unless the page already defines one.
            view.loadUrl("javascript:"
                    + "(function selfLoadJavascriptInterface(){"
                    + "if(typeof(window.jsInterface)=='undefined'){"
                    + "window.jsInterface={obj_contenthtml:function(arg0){ prompt(arg0);}};"
                    + "}"
                    + "})()");
            view.loadUrl("javascript:" + "selfLoadJavascriptInterface();");
            // 处理空白页面 - 如果页面内容是空白或者错误 重新 加载
            view.loadUrl("javascript:"
                    + "window.jsInterface.obj_contenthtml('"
                    + SCHEME_PREFIX
                    + "'+"
                    + "document.getElementsByTagName('html')[0].innerHTML);");
            super.onPageFinished(view, url);
        }

        /**
         * Shows a load-failed toast, reveals the WebView, writes an error message into the body
         * and shows the right button.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Toast.makeText(WebGoodsActivity.this, WebGoodsActivity.this.getResources().getString(R.string.load) + WebGoodsActivity.this.getResources().getString(R.string.fail), Toast.LENGTH_SHORT).show();
            setLoadingVisible(false);
            view.loadUrl("javascript:document.body.innerHTML=\""
                    + "<br /><br /><br /><center>页面加载失败！</center><br /><center>请点击右上角用其它浏览器浏览</center>" + "\"");
            rightButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Copies page titles into the title bar and intercepts the prompts sent by the injected
     * script.
     */
    private class WebChromeHandler extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Appending an empty string turns a null title into the text "null" instead of passing
            // null.
            titleView.setText(title + "");
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {

            boolean x = false;
            // Only scheme-prefixed prompts are handled here; any other prompt gets the default
            // dialog.
            if (null != message && message.startsWith(SCHEME_PREFIX)) {
                if (EMPTY_HTML_DOC.trim().equalsIgnoreCase(message.trim())
                        || EMPTY_BODY_HTML.trim().equalsIgnoreCase(
                        message.trim())) {
                    // For example, three blank reports in a row trigger reloads 1, 2 and 3, and
                    // the fourth shows the failure toast until a non-blank page resets the count.
                    if (retryCount < 3) {
                        webView.reload();
                        retryCount++;
                    } else {
                        Toast.makeText(
                                WebGoodsActivity.this,
                                WebGoodsActivity.this.getResources()
                                        .getString(R.string.load)
                                        + WebGoodsActivity.this.getResources()
                                        .getString(R.string.fail),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    retryCount = 0;
                }
                if (null != result) {
                    // Cancelling the result and returning true suppresses the prompt dialog, so
                    // the HTML hand-off is invisible to the user.
                    result.cancel();
                }
                x = true;
            } else {
                x = super.onJsPrompt(view, url, message, defaultValue, result);
            }
            return x;
        }

    }

}
