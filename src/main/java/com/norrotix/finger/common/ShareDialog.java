/*
 * Lets the user share either a fixed software-recommendation text or the product from the intent
 * to WeChat chat, WeChat timeline, Sina Weibo or QQ Zone. onCreate injects the layout and views,
 * then loadArguments reads the intent extras, scans installed packages, builds the confirm dialog
 * and registers the WeChat API. The back arrow closes the activity, and every other button is
 * handed to ShareButtonListener. WeChat product shares finish asynchronously in image-loader
 * listeners that read shareParam, wxApi and buildTransaction from this activity. Weibo and QQ Zone
 * go through the single Umeng socialService, and reportShare posts a share report unless an
 * earlier one is still pending.
 */
package com.norrotix.finger.common;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.goods.WeChatSessionImageListener;
import com.norrotix.finger.goods.WeChatTimelineImageListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import org.json.JSONObject;

import java.util.List;

@ContentView(R.layout.activity_share)
public class ShareDialog extends BaseActivity {

    private static final String TAG = "shareActivity";

    /**
     * When the EXTRA_TYPE extra equals this value, every destination sends the fixed software text
     * instead of the product, and shareParam is not read.
     */
    public static final String TYPE_SOFTSHARE = "type_softshare";

    /**
     * Intent extra key that loadArguments reads into shareType; any other value or a missing extra
     * selects the product share.
     */
    public static final String EXTRA_TYPE = "extra_type";

    /**
     * These keys are compared only inside share, so their text never leaves this activity.
     */
    private static final String WECHAT_KEY = "soft_wechat";

    private static final String WECHAT_FRIEND_KEY = "soft_wechat_friend";

    private static final String SINA_KEY = "soft_sina;";

    private static final String QQZONE_KEY = "soft_qqzoom";

    @ViewInject(R.id.wechat)
    private TextView wechatView;

    @ViewInject(R.id.wechat_friend)
    private TextView wechatFriendView;

    @ViewInject(R.id.sina)
    private TextView sinaView;

    @ViewInject(R.id.qqzoom)
    private TextView qqzoomView;

    /**
     * The product read from the "extra_param" extra. Every branch of share other than the
     * software share reads shareParam.image or shareParam.name from it.
     */
    public ProductParser2.Product shareParam;

    /**
     * Created in initViews; reportShare reads the account from it and falls back to the guest
     * account when the account is an empty string.
     */
    private UserPrefs userManager;

    /**
     * Built in loadArguments with only an OK button; DismissClickListener dismisses it, so it must
     * exist before that listener fires.
     */
    public GiveUpAwardDialog confirmDialog;

    PopupWindow sharePopup;

    /**
     * Stays null until the first showProgress, which is why hideProgress checks it.
     */
    private ProgressCircleDialog loadingDialog;


    /**
     * Value of the EXTRA_TYPE extra and possibly null; share calls equals on the constant, so null
     * simply selects the product branches.
     */
    private String shareType;

    /**
     * Last report request; reportShare replaces it only when it is null or neither running nor
     * waiting, so at most one report is in flight.
     */
    private HttpRequest reportRequest;
    /* Wechat */
    boolean wechatInstalled = false;

    /* WeiBo */
    private boolean weiboInstalled = false;

    /* QQ */
    boolean qqInstalled = false;

    /* IWXAPI 是第三方app和微信通信的openapi接口 */
    public IWXAPI wxApi;

    /**
     * A single Umeng service shared by the Weibo and QQ Zone branches, performShare and
     * onActivityResult; content is stored on it just before each directShare, so the latest set
     * call decides what is sent.
     */
    final UMSocialService socialService = UMServiceFactory.getUMSocialService(
            "com.umeng.share",
            RequestType.SOCIAL);

    /* 登陆授权监听器 */
    SocializeListeners.UMAuthListener authListener = new ShareAuthListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because it sets the layout from @ContentView that initViews and the
        // injected fields depend on.
        ViewUtils.inject(this);
        initViews();
        // Builds confirmDialog and wxApi, which the click handler uses without null checks.
        loadArguments();
    }

    /**
     * Creates the preferences helper used later by reportShare and fills the title bar text.
     */
    private void initViews() {
        userManager = new UserPrefs(this);
        Resources resources = getResources();
        // 标题栏信息加载
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(resources.getString(R.string.share));

    }

    private void loadArguments() {
        // The product branches of share and WeChatSessionImageListener dereference shareParam, so
        // a product share needs a ProductParser2.Product in extra_param.
        shareParam = (ProductParser2.Product) getIntent().getSerializableExtra("extra_param");
        shareType = getIntent().getStringExtra(EXTRA_TYPE);
        checkInstalledApps();
        initDialog();
        registerWeChat();
    }

    private void registerWeChat() {
        // The same handle serves the two WeChat software branches and both image listeners.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }


    /**
     * Configures confirmDialog as a single-button dialog with cancel hidden and hands its confirm
     * click to QqZoomConfirmListener; nothing in this class shows it.
     */
    private void initDialog() {
        Resources resources = getResources();
        confirmDialog = new GiveUpAwardDialog(this);
        confirmDialog.setConfigText(resources.getString(R.string.ok));
        confirmDialog.setCancelVisible(false);
        confirmDialog.setConfigBackground(resources.getDrawable(R.drawable.bg_setting_submit));
        confirmDialog.setHeadImage(resources.getDrawable(R.drawable.head_noenouch_score));
        confirmDialog.setConfigTextColor(resources.getColor(R.color.white));
        confirmDialog.setConfigClickListener(new QqZoomConfirmListener(this));
    }


    /**
     * 产生一个唯一标识
     */
    public final String buildTransaction(final String type) {

        // Appends the current time in milliseconds to the type, or uses the time alone for null;
        // for example "img" at 1234 ms gives "img1234". Two calls with the same type in the same
        // millisecond return the same string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Dispatches on the destination key and then on shareType; software shares send text at once,
     * while WeChat product shares first download shareParam.image. A key that matches no branch
     * does nothing.
     */
    void share(final String type) {
        // 分享到微信
        if (WECHAT_KEY.equals(type)) {

            if (TYPE_SOFTSHARE.equals(shareType)) {
                // 初始化一个 WXTextObject 对象
                try {
                    WXTextObject textObj = new WXTextObject();
                    textObj.text = getResources().getString(R.string.softshare);

                    // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = textObj;
                    msg.description = "软件分享";

                    // 构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction(null); // transaction字段用于唯一标识一个请求
                    req.message = msg;
                    // WXSceneSession sends to a chat; the timeline branch below differs only in
                    // its scene.
                    req.scene = SendMessageToWX.Req.WXSceneSession;

                    // 调用api接口发送数据到微信
                    wxApi.sendReq(req);

                } catch (Exception e) {

                }

            } else {
                // The image loads asynchronously; WeChatSessionImageListener builds and sends the
                // message when the bitmap arrives, or shows a toast if loading fails.
                ImageLoader.getInstance().loadImage(shareParam.image, new WeChatSessionImageListener(this));
            }
        }
        // 分享到朋友圈
        else if (WECHAT_FRIEND_KEY.equals(type)) {
            if (TYPE_SOFTSHARE.equals(shareType)) {
                WXTextObject textObj = new WXTextObject();
                textObj.text = getResources().getString(R.string.softshare);
                // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = textObj;
                msg.description = "软件分享";
                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction(null); // transaction字段用于唯一标识一个请求
                req.message = msg;
                // WXSceneTimeline posts to the user's timeline instead of a chat.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
            } else {
                // WeChatTimelineImageListener sends the loaded image itself as the message body.
                ImageLoader.getInstance().loadImage(shareParam.image, new WeChatTimelineImageListener(this));
            }
        }
        // 分享到新浪微博
        else if (SINA_KEY.equals(type)) {

            // 如果是软件分享
            if (TYPE_SOFTSHARE.equals(shareType)) {
                // 如果已有新浪微博授权
                if (OauthHelper.isAuthenticated(this, SHARE_MEDIA.SINA) == true) {
                    // With a stored Sina token the text goes out now; otherwise doOauthVerify
                    // starts authorization, and ShareAuthListener.onComplete calls performShare
                    // once the user agrees.
                    performShare(SHARE_MEDIA.SINA);
                } else {
                    socialService.doOauthVerify(this, SHARE_MEDIA.SINA, authListener);
                }
            } else {
                // The product image URL serves as both the attached image and the target link,
                // with the product name as the text.
                UMImage urlImage = new UMImage(this, shareParam.image);
                SinaShareContent sinaContent = new SinaShareContent(urlImage);
                sinaContent.setShareContent(shareParam.name);
                sinaContent.setTargetUrl(shareParam.image);
                sinaContent.setTitle("非常好的商品");

                socialService.setShareMedia(sinaContent);
                socialService.directShare(this, SHARE_MEDIA.SINA, new MediaShareListener(this, SHARE_MEDIA.SINA));
            }
        }
        // 分享到QQ空间
        else if (QQZONE_KEY.equals(type)) {
            if (TYPE_SOFTSHARE.equals(shareType)) {

                // The QQ Zone text is getQzoneShareText, which has no download link; the link goes
                // into setTargetUrl instead.
                QZoneShareContent zoneShareContent = new QZoneShareContent();
                zoneShareContent.setShareContent(getQzoneShareText());
                zoneShareContent.setTargetUrl("http://www.shareapp.example/h5/weixinshare/index.html");
                zoneShareContent.setTitle("非常好用的软件推荐");

                socialService.setShareMedia(zoneShareContent);
                socialService.directShare(this, SHARE_MEDIA.QZONE, new MediaShareListener(this, SHARE_MEDIA.QZONE));

            } else {
                UMImage urlImage = new UMImage(this, shareParam.image);
                QZoneShareContent zoneShareContent = new QZoneShareContent(urlImage);
                zoneShareContent.setShareContent(shareParam.name);
                zoneShareContent.setTargetUrl(shareParam.image);
                zoneShareContent.setTitle("非常好的商品");

                socialService.setShareMedia(zoneShareContent);
                socialService.directShare(this, SHARE_MEDIA.QZONE, new MediaShareListener(this, SHARE_MEDIA.QZONE));

            }

        }
    }

    /**
     * Creates the dialog once and reuses it. It is not cancelable, so only hideProgress closes it.
     */
    void showProgress() {
        // A second call reuses the dialog built by the first rather than stacking a new one.
        if (loadingDialog == null) {
            loadingDialog = new ProgressCircleDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    /**
     * Does nothing if showProgress has never run.
     */
    public final void hideProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Delegates to hideProgress, so it does nothing before the first showProgress.
     */
    void dismissProgress() {
        hideProgress();
    }

    /**
     * Stops scanning as soon as all three packages have been found. ShareButtonListener consults
     * wechatInstalled and qqInstalled.
     */
    private void checkInstalledApps() {
        // The three flags start false and only ever become true here, so a package that is absent
        // leaves its flag false.
        final List<PackageInfo> apps = getPackageManager().getInstalledPackages(0);
        for (final PackageInfo packageInfo : apps) {
            final String pn = packageInfo.applicationInfo.packageName;
            if (pn.equals("com.tencent.mm")) {
                wechatInstalled = true;
            }
            if (pn.equals("com.sina.weibo")) {
                weiboInstalled = true;
            }
            if (pn.equals("com.tencent.mobileqq")) {
                qqInstalled = true;
            }
            if (wechatInstalled && weiboInstalled && qqInstalled) {
                break;
            }
        }
    }

    /**
     * Text used by performShare: the promotional message followed by the download page URL; the
     * trailing empty append adds nothing.
     */
    private String getShareText() {
        return new StringBuilder().append("游戏能赚钱，购物有返利！马上注册返利神器“惠生活”，即送2元话费，即时到账！还不快抢！下载地址:")
                .append("http://www.shareapp.example/h5/weixinshare/index.html").append("").toString();
    }

    private String getQzoneShareText() {
        return new StringBuilder().append("游戏能赚钱，购物有返利！马上注册返利神器“惠生活”，即送2元话费，即时到账！还不快抢！").append("").toString();
    }


    /* 用来做一些授权之后的处理操作 */
    public void performShare(final SHARE_MEDIA share_media) {
        // Reached directly when Sina is already authorized and from ShareAuthListener after
        // authorization; the result goes to a MediaShareListener for the same platform.
        socialService.setShareContent(getShareText());
        socialService.directShare(this, share_media, new MediaShareListener(this, share_media));
    }

    /**
     * Posts account, command, clientos, version and shareto as JSON, and the response goes to
     * ShareRequestCallback. Calls made while the previous request is running or waiting are
     * ignored.
     */
    public final void reportShare() {
        if (reportRequest == null
                || (reportRequest != null && !reportRequest.isRunning()
                && !reportRequest.isWaiting())) {
            reportRequest = new HttpRequest(new ShareRequestCallback(this));
            JSONObject jsonObject = new JSONObject();
            try {
                // An empty account string means no login, so the guest account is sent; each put
                // has its own try, so a failure in one does not skip the later fields.
                if ("".equals(userManager.getAccount())) {
                    jsonObject.put("account", userManager.getGuestAccount());
                } else {
                    jsonObject.put("account", userManager.getAccount());
                }
            } catch (Exception e) {
            }

            try {
                jsonObject.put("command", "reporttaskshare");
            } catch (Exception e) {
            }

            try {
                jsonObject.put("clientos", "android");
            } catch (Exception e) {
            }

            try {
                jsonObject.put("version", ApiActions.value);
            } catch (Exception e) {
            }

            try {
                jsonObject.put("shareto", "");
            } catch (Exception e) {
            }
            reportRequest.post("http://www.shareapp.example/app142/", jsonObject
                    .toString());
        }
    }

    /**
     * Reports the share to the server through reportShare, subject to its one-request-at-a-time
     * check.
     */
    void onShareSuccess() {
        reportShare();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Routes results from the SSO login screen to the matching Umeng handler so that
        // authorization started by doOauthVerify can reach authListener; request codes with no
        // handler are ignored.
        final UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }
    }

    /**
     * The handler is private but is still invoked through the xUtils binding. The share buttons
     * and cancel go to ShareButtonListener.
     */
    @OnClick({R.id.iv_left, R.id.wechat, R.id.wechat_friend, R.id.sina, R.id.qqzoom, R.id.btn_cancel})
    private void onShareButtonClick(final View view) {
        // A new ShareButtonListener is created for each click, so it keeps no state between
        // clicks.
        if (view.getId() == R.id.iv_left) {
            finish();
        } else {
            new ShareButtonListener(this).onClick(view);
        }
    }

}
