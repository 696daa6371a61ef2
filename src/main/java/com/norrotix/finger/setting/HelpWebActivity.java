/*
 * Shows a web page whose URL arrives in the "extra_param" extra, with a GIF loading view in place
 * of the WebView until the page finishes or fails. The page title fills the header. Both the back
 * icon and the back key walk web history before closing. When IS_SHARE is true, a prompt opens
 * whose left button shares to the Weixin circle through the Umeng social service, using the
 * SHARE_TITLE, SHARE_CONTENT and SHARE_IMG extras.
 */
package com.norrotix.finger.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.ProgressConfigDialog;
import com.norrotix.finger.framework.gif.GifView;
import com.norrotix.finger.framework.net.ViewUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;

/**
 * 
 * @Description h5页面展示,可选分享到微信朋友圈
 * 
 */
public class HelpWebActivity extends BaseActivity {
    private static final String TAG = HelpWebActivity.class.getSimpleName();
    private String url = "";
    private WebView webView;
    private TextView titleView;
    private View loadingView;
    /**
     * Intent extra keys that callers set to fill the share post and to request the share prompt.
     */
    public final static String SHARE_TITLE = "share_title";
    public final static String SHARE_CONTENT = "share_content";
    public final static String SHARE_IMG = "share_img";
    public final static String IS_SHARE = "isshare";
    /**
     * shareToWeixinCircle configures this service and sends the share through it.
     */
    final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // initViews must come before initWebView and loadPage, which use the views it looks up.
        initViews();
        initWebView();
        loadPage();
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.webView);
        titleView = (TextView) findViewById(R.id.tv_title);
        loadingView = findViewById(R.id.layout_loading);
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new HelpWebViewClient());
        webView.setWebChromeClient(new HelpWebChromeClient());
        findViewById(R.id.iv_left).setOnClickListener(new HelpBackClickListener(this));
        ((GifView) findViewById(R.id.gifView)).setGifImage(R.drawable.loading2);
    }

    private void loadPage() {
        url = getIntent().getStringExtra("extra_param");
        // The loading view goes up before loadUrl and stays until onPageFinished or
        // onReceivedError hides it.
        setLoadingVisible(true);
        webView.loadUrl(url);
        // The share prompt opens right after loading starts, not when the page finishes.
        handleShareIntent();
    }

    private void handleShareIntent() {
        if (getIntent().getBooleanExtra(IS_SHARE, false)) {
            showShareDialog();
        }
    }

    private void showShareDialog() {
        ProgressConfigDialog dialog = new ProgressConfigDialog(this);
        dialog.setTitleLayoutVisible(false);
        // Not cancelable, so the prompt closes only through its two buttons, and each of them
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setDetail("兑换成功，在微信朋友圈炫耀一下！");
        dialog.setConfigLeftText("果断炫耀");
        dialog.setConfigLeftClickListener(new ShareConfirmListener(this, dialog));
        dialog.setConfigRightText("残忍拒绝");
        dialog.setConfigRightClickListener(new ShareCancelListener(this, dialog));
        ViewUtil.setDialogWidth(this, dialog.getWindow());
        dialog.show();
    }

    final void shareToWeixinCircle() {
        SocializeConfig scializeConfig = shareService.getConfig();
        scializeConfig.supportWXPlatform(this, "YOUR_WEIXIN_APP_ID", "http://www.service.example/h5/weixinshare/index.html");
        scializeConfig.supportWXCirclePlatform(this, "YOUR_WEIXIN_APP_ID",
                "http://www.service.example/h5/weixinshare/index.html");
        // SHARE_IMG is a drawable resource id; the launcher icon is used when it is absent.
        UMImage image = new UMImage(this, getIntent().getIntExtra(SHARE_IMG, R.drawable.ic_launcher));
        CircleShareContent circleMedia = new CircleShareContent(image);
        // Prefixing "" makes a missing extra become the text "null" rather than a null value.
        circleMedia.setShareContent("" + getIntent().getStringExtra(SHARE_CONTENT));
        circleMedia.setTargetUrl("http://www.service.example/h5/weixinshare/index.html");
        circleMedia.setTitle("" + getIntent().getStringExtra(SHARE_TITLE));
        shareService.setShareMedia(circleMedia);
        shareService.directShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, new ShareResultListener(this));
    }

    /**
     * Only onPageFinished and onReceivedError add behaviour: both hide the loading view, and an
     * error also toasts a load-failed message.
     */
    private class HelpWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning the superclass result leaves navigation to the WebView itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            setLoadingVisible(false);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(HelpWebActivity.this,
                    getResources().getString(R.string.load) + getResources().getString(R.string.fail),
                    Toast.LENGTH_SHORT).show();
            setLoadingVisible(false);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

    /**
     * Shows exactly one of loadingView and webView at a time.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by the back icon and the back key; stopLoading halts any load before finish.
     */
    final void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.stopLoading();
            finish();
        }
    }

    private class HelpWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A null title is shown as the text "null".
            titleView.setText("" + title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tests event.getKeyCode rather than keyCode. Returning true consumes the back press, so
        // the default finish does not run.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            goBackOrFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
