/*
 * Shows one award passed in the intent and drives its exchange. onCreate injects views, wires the
 * click handlers, then binds the award, using expiry and status to decide whether the action
 * button stays active. onExchangeClick picks a route: physical awards open AwardObjectActivity,
 * score awards send a getaward request directly, and the rest open GetAwardActivity. Screens that
 * return success through onActivityResult grey the button out. A lookscore request, a
 * share-confirm dialog and a WeChat Moments share are exposed to the package's listener classes.
 */
package com.norrotix.finger.award;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragmentActivity;
import com.norrotix.finger.common.ProgressConfigDialog;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.DateUtil;
import com.norrotix.finger.framework.net.ViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;

import org.json.JSONObject;

/**
 * The xUtils ContentView annotation supplies the layout. ViewUtils.inject applies it in onCreate
 * and also fills every ViewInject field.
 */
@ContentView(R.layout.activity_detailaward)
public class DetailAwardActivity extends BaseFragmentActivity {

    private static final String TAG = "DetailAwardActivity";
    /**
     * Read from the intent's extra_param in loadData; when it is null, the activity finishes.
     */
    AwardParser.Award awardInfo;
    UserPrefs userAccount;
    private HttpRequest lookScoreRequest;//查询当前积分
    /**
     * Holds the getaward request made by exchangeAward; each call replaces it with a new request.
     */
    private HttpRequest awardRequest;

    /**
     * Used only to size the banner image in loadData.
     */
    private int screenHeight;
    private ProgressCircleDialog loadingDialog;

    /**
     * Like the other ViewInject fields, this stays null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.iv_img)
    ImageView imageView;
    @ViewInject(R.id.iv_right)
    private ImageView rightImage;
    @ViewInject(R.id.tv_populary)
    private TextView popularText;
    @ViewInject(R.id.tv_name)
    private TextView nameText;
    @ViewInject(R.id.tv_time)
    private TextView timeText;
    @ViewInject(R.id.tv_detail)
    private TextView detailText;
    @ViewInject(R.id.tv_op)
    TextView opText;

    /**
     * As a field initializer, the listener exists before initViews and bindAward attach it to
     * views.
     */
    View.OnClickListener clickListener = new DetailAwardClickListener(this);//点击事件
    public static final String EXTRA_SOURCE = "extra_source";//参数key
    public static final String SOURCE_AWARD_LIST = "source_awardlist";//来源页面
    public static final String EXTRA_HAS_AWARD_LIST = "extra_hasAwardList";//参数key
    public static final String RETURN_STATE = "return_state";//返回前页面参数传递key

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initViews, which immediately uses the injected rightImage.
        ViewUtils.inject(this);

        initViews();

        loadData();
    }

    //初始化布局
    private void initViews() {
        //用户信息存贮
        userAccount = new UserPrefs(this);

        findViewById(R.id.iv_left).setOnClickListener(clickListener);

        rightImage.setImageDrawable(getResources().getDrawable(R.drawable.share2));

        // The share icon gets its drawable and listener but stays hidden, while the view_share
        // area remains tappable with the same listener.
        rightImage.setVisibility(View.GONE);
        rightImage.setOnClickListener(clickListener);
        findViewById(R.id.view_share).setOnClickListener(clickListener);
    }


    //加载数据
    private void loadData() {

        //获取参数并设置到布局
        awardInfo = (AwardParser.Award) getIntent().getSerializableExtra("extra_param");

        // finish does not stop the rest of onCreate, so the else branch is what keeps binding from
        // touching a null award.
        if (awardInfo == null) {
            finish();
        } else {
            bindAward(awardInfo);
            screenHeight = getResources().getDisplayMetrics().heightPixels;
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Banner height follows screen height at a ratio of 450 to 800. For example, a
            // 1920-pixel screen gives 450*1920/800 = 1080. Multiplying first avoids losing
            // precision to integer division.
            params.height = 450 * screenHeight / 800;
            imageView.setLayoutParams(params);

        }
    }

    /**
     * 弹出进度条
     */
    private void showLoading() {
        // The dialog is created once and reused. It is non-cancelable, so the back key cannot
        // close it while a request runs.
        if (loadingDialog == null) {
            loadingDialog = new ProgressCircleDialog(this);
            loadingDialog.setCancelable(false);
        }

        loadingDialog.show();
    }

    /**
     * 隐藏进度条
     */
    final void hideLoading() {
        // Does nothing if showLoading never ran.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed so its window does not outlive
        // the activity.
        hideLoading();
        super.onDestroy();
    }

    //设置布局文件
    private void bindAward(AwardParser.Award award) {
        // Concatenating with an empty string turns a null name or detail into the text "null".
        nameText.setText(award.name + "");
        detailText.setText(award.detail + "");
        popularText.setText("人气" + award.popularity);

        String timeLabel = getResources().getString(R.string.validDate);

        // A remain of zero or less is treated as expired below.
        long remain = DateUtil.getDaysUntil(award.endDate);
        // The remaining-days text is formatted first and then nested inside the validity label.
        String message = "" + String.format(getResources().getString(R.string.remainTime), remain, Integer.valueOf(1));
        timeText.setText("" + String.format(timeLabel, message, Integer.valueOf(1)));

        // Expiry is checked before status, so an expired award shows the expired state even when
        // it was already received.
        if (remain <= 0) {
            opText.setPadding(12, 8, 12, 8);
            opText.setText(getResources().getString(R.string.hasExpire));
            opText.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray2));
            opText.setOnClickListener(null);

            // The plain text set above is replaced by the same label with the expired word in red,
            // rendered through Html.fromHtml.
            String endMessage = "<font color=\"#ff0000\">" + getResources().getString(R.string.hasExpire) + "</font>";
            timeText.setText(Html.fromHtml("" + String.format(timeLabel, endMessage, Integer.valueOf(1))));
        } else if ((null != award.status && !"1".equals(award.status))) {
            // Reached when status is non-null and not "1". A null or "1" status falls to the else
            // branch, where the button stays clickable.
            opText.setText(getResources().getString(R.string.hasGetAward));
            opText.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray2));
            opText.setOnClickListener(null);
            opText.setPadding(12, 8, 12, 8);
        } else {
            opText.setOnClickListener(clickListener);
        }

        String imageUrl = award.bannerImage;
        // The banner image is preferred, and the picture is used when the banner is null or empty.
        if (award.bannerImage == null || "".equals(award.bannerImage)) {
            imageUrl = award.picture;
        }

        //获取图片
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
        imageLoader.displayImage(imageUrl, imageView, new DetailAwardImageListener(this));

    }

    /**
     * 礼品兑换请求  涉及到扣除积分
     */
    private void exchangeAward() {

        // This path shows loading itself, because it is entered straight from onExchangeClick.
        showLoading();
        awardRequest = new HttpRequest(new DetailAwardResultCallback(this));

        // Each put has its own try, so a failure on one key still leaves the other keys in the
        // body.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("command", "getaward");
        } catch (Exception e) {
        }

        try {
            jsonObj.put("clientos", "android");
        } catch (Exception e) {
        }

        try {
            jsonObj.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
        }

        try {
            jsonObj.put("account", userAccount.getAccount());
        } catch (Exception e) {
        }

        try {
            jsonObj.put("myawardid", awardInfo.myAwardId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        awardRequest.send("http://www.server.example/app142/", jsonObj.toString());

    }///////////////////////以上为请求兑换接口/////////////////////////////

    //分享前确认
    final void showShareConfirm() {
        // The dialog has no title and cannot be cancelled. The left button shares and the right
        // one declines, and each listener receives the dialog so it can dismiss it.
        ProgressConfigDialog confDialog = new ProgressConfigDialog(this);
        confDialog.setTitleLayoutVisible(false);
        confDialog.setCancelable(false);
        confDialog.setDetail("兑换成功，在微信朋友圈炫耀一下！");
        confDialog.setConfigLeftText("果断炫耀");
        confDialog.setConfigLeftClickListener(new DetailAwardConfirmClickListener(this, confDialog));
        confDialog.setConfigRightText("残忍拒绝");
        confDialog.setConfigRightClickListener(new DetailAwardCancelClickListener(this, confDialog));

        // The dialog width is applied to its window before show.
        ViewUtil.setDialogWidth(this, confDialog.getWindow());
        confDialog.show();
    }

    //分享微信
    final void shareToCircle() {
        // directShare posts straight to WeChat Moments without a platform chooser, and
        // DetailAwardShareListener receives the outcome.
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        UMImage mUMImgBitmap = new UMImage(this, R.drawable.ic_launcher);
        CircleShareContent circleMedia = new CircleShareContent(mUMImgBitmap);
        circleMedia.setShareContent("又免费兑换了小礼品！不服气你来挑战我！");
        circleMedia.setTargetUrl("http://www.server.example/h5/weixinshare/index.html");
        circleMedia.setTitle("又免费兑换了小礼品！不服气你来挑战我！");
        mController.setShareMedia(circleMedia);
        mController.directShare(getApplicationContext(), SHARE_MEDIA.WEIXIN_CIRCLE, new DetailAwardShareListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result whose data has EXTRA_RETURN_VALUE true marks the award as received,
        // regardless of requestCode or resultCode, so AwardObjectActivity and GetAwardActivity
        // results are handled the same way.
        if (data != null && data.getBooleanExtra(GetAwardActivity.EXTRA_RETURN_VALUE, false)) {
            opText.setText(getResources().getString(R.string.hasGetAward));
            opText.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray2));
            opText.setOnClickListener(null);
            opText.setPadding(12, 8, 12, 8);
            // Status "2" makes the status check in onExchangeClick reject later taps, because any
            // non-null value other than "1" counts as received.
            awardInfo.status = "2";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly, and the event is still passed to super afterwards.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    //点击兑换触发事件
    final void onExchangeClick() {

        // The checks run in a fixed order: expiry, already received, physical award, score type,
        // then everything else. An award that fails the first two checks never reaches a route.
        if (DateUtil.getDaysUntil(awardInfo.endDate) <= 0) {

            Toast.makeText(this, "该礼品已过期", Toast.LENGTH_SHORT).show();

        } else if (null != awardInfo.status && !"1".equals(awardInfo.status)) {

            Toast.makeText(this, "礼品已领取，不能重复领取", Toast.LENGTH_SHORT).show();

        } else if (1 == awardInfo.real) { //实物兑换弹转跳转页面

            // A real value of 1 marks a physical award. Request code 1000 is the same value as
            // GetAwardActivity.RESULT_AWARD.
            Intent intent = new Intent();
            intent.setClass(this, AwardObjectActivity.class);
            intent.putExtra("extra_param", awardInfo);
            startActivityForResult(intent, 1000);

        } else if ("score".equals(awardInfo.type)) {    //金币奖品直接发送兑换请求

            exchangeAward();

        } else {    //其余虚拟奖品发送到填写的手机号

            Intent intent = new Intent();
            intent.setClass(this, GetAwardActivity.class);
            intent.putExtra("extra_param", awardInfo);
            // RESULT_AWARD is reused here as the request code; onActivityResult does not
            // distinguish request codes.
            startActivityForResult(intent, GetAwardActivity.RESULT_AWARD);

        }

    }

    /**
     * 查看当前积分
     */
    final void lookScore() {
        // A new request is built only if none exists or the previous one is neither running nor
        // pending, so calls made while one is in flight send nothing.
        if (lookScoreRequest == null || (!lookScoreRequest.isRunning() && !lookScoreRequest.isPending())) {

            lookScoreRequest = new HttpRequest(new DetailAwardScoreCallback(this));

            JSONObject jsonObj = new JSONObject();

            try {
                // When the saved account is empty, the value from getMac is sent as the account
                // instead.
                if ("".equals(userAccount.getAccount())) {
                    jsonObj.put("account", userAccount.getMac());
                } else {
                    jsonObj.put("account", userAccount.getAccount());
                }
            } catch (Exception e) {
            }
            try {
                jsonObj.put("command", "lookscore");
            } catch (Exception e) {
            }

            try {
                jsonObj.put("clientos", "android");
            } catch (Exception e) {
            }

            try {
                jsonObj.put("version", ApiActions.emptyValue);
            } catch (Exception e) {
            }

            lookScoreRequest.send("http://www.server.example/app142/", jsonObj.toString());
        }
    }
}
