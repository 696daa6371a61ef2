/*
 * Runs a phone-credit exchange screen: it lists up to three gold-to-credit awards, shows the
 * user's accumulated credit on a progress ring, and sends exchange and top-up requests to one
 * server endpoint. onCreate fetches the award list, and AwardListCallback writes the result into
 * awardList before calling refreshAwardList. When an account is stored, onResume fetches the
 * accumulated total; RechargeTotalCallback saves it under curaccumulate and passes it to
 * updateRechargeAmount. recharge checks that saved total before sending, so its check depends on
 * an earlier total fetch. Clicks go through one shared FeeClickListener.
 */
package com.norrotix.finger.fee;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragmentActivity;
import com.norrotix.finger.common.GiveUpAwardDialog;
import com.norrotix.finger.common.ProgressConfigDialog;
import com.norrotix.finger.common.model.AwardParser.Award;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.CircleProgressView;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.ViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

import org.json.JSONObject;

@ContentView(R.layout.activity_gold_feeexcharge)
public class GoldFeeExchargeActivity extends BaseFragmentActivity {
	private static final String TAG = "GoldFeeExchargeActivity";
	@ViewInject(R.id.tv_phonenum)
	private TextView phoneNumView;
	@ViewInject(R.id.tv_curfee)
	private TextView curFeeView;
	@ViewInject(R.id.view_nologin)
	private View noLoginView;
	@ViewInject(R.id.layout_edit)
	private View editLayout;
	
	/**
	 * Three parallel arrays filled in initViews, where index i in each belongs to the same award
	 * slot; refreshAwardList and preCustomer index them directly.
	 */
	private View[] feeLayouts;
	private TextView[] feeTexts;
	private TextView[] goldTexts;
	private TextView rechargeButton;
	private TextView rechargeButton2;
	private CircleProgressView progressView;
	
	private HttpRequest requestTask;
	private ProgressCircleDialog loadingDialog;

	private HttpRequest listRequest;
	private HttpRequest exchangeRequest;
	private HttpRequest rechargeRequest;
	
	GiveUpAwardDialog feeDialog;
	UserPrefs userInfo;
    /**
     * Written by AwardListCallback. It stays null until the first successful list reply and is
     * left unchanged when a reply fails to parse.
     */
    ArrayList<Award> awardList;
    /**
     * Built at construction, so configShare and shareToCircle can use it from onCreate onward.
     */
    final UMSocialService shareService =  UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    /**
     * Last amount passed to recharge, used in the share text; it stays 10 if a share happens
     * before any recharge.
     */
    private int rechargeAmount = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injects the annotated views first, because initViews, initListeners and onResume call
		// methods on them.
		ViewUtils.inject(this);
		initViews();
		initListeners();
		initContent();
	}
	
	private void initViews(){
		feeLayouts = new View[3];
		feeTexts = new TextView[3];
		goldTexts = new TextView[3];
		feeLayouts[0] = findViewById(R.id.layout_fee1);
		feeLayouts[1] = findViewById(R.id.layout_fee2);
		feeLayouts[2] = findViewById(R.id.layout_fee3);
		feeTexts[0] = (TextView)findViewById(R.id.tv_fee1);
		feeTexts[1] = (TextView)findViewById(R.id.tv_fee2);
		feeTexts[2] = (TextView)findViewById(R.id.tv_fee3);
		goldTexts[0] = (TextView)findViewById(R.id.tv_gold1);
		goldTexts[1] = (TextView)findViewById(R.id.tv_gold2);
		goldTexts[2] = (TextView)findViewById(R.id.tv_gold3);
		rechargeButton = (TextView)findViewById(R.id.tv_recharge);
		rechargeButton2 = (TextView)findViewById(R.id.tv_recharge2);
		
		progressView = (CircleProgressView)findViewById(R.id.circleProgressView);
	}
	
	private void initListeners(){
		// userInfo is created here, before initContent and onResume build request bodies from it.
		userInfo = new UserPrefs(this);
		View leftButton = findViewById(R.id.iv_left);
		leftButton.setOnClickListener(clickListener);
		View noLoginButton = findViewById(R.id.tv_nologin);
		noLoginButton.setOnClickListener(clickListener);
		findViewById(R.id.tv_recharge_self).setOnClickListener(clickListener);
		
		rechargeButton.setOnClickListener(clickListener);
		rechargeButton2.setOnClickListener(clickListener);
		for(int i = 0; i < feeLayouts.length; i++){
			feeLayouts[i].setOnClickListener(clickListener);
		}
		
		TextView titleText = (TextView)findViewById(R.id.tv_title);
		titleText.setText(getResources().getString(R.string.recharge));
		Button rightButton = ((Button)findViewById(R.id.btn_right));
		rightButton.setText("如何赢话费");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(clickListener);
	}

	private void initContent(){
		// The list request is answered asynchronously, so the dialog and share setup below run
		// before any reply arrives.
		requestAwardList();
		initDialog();
		configShare();
	}
	
	private void initDialog(){
		// Builds the single-button notice dialog once for reuse; FeeDismissListener reacts when it
		// closes.
		feeDialog = new GiveUpAwardDialog(this);
		feeDialog.setCancelVisible(false);
		feeDialog.setConfigText(getResources().getString(R.string.ok));
		feeDialog.setConfigBackground(getResources().getDrawable(R.drawable.bg_setting_submit));
		feeDialog.setConfigTextColor(getResources().getColor(R.color.white));
		feeDialog.setHeadVisible(false);
		feeDialog.getWindow().setWindowAnimations(R.style.dialogAnimationNullStyle);
		feeDialog.setContentGravity(Gravity.LEFT);
		feeDialog.setOnDismissListener(new FeeDismissListener(this));
	}
	/**
	 * Offers a Moments share after a successful exchange. The left button is handled by
	 * DialogDismissClickListener and the right by DismissDialogListener, and the back key can't
	 * dismiss the dialog.
	 */
	final void showShareDialog(){
        final ProgressConfigDialog configDialog = new ProgressConfigDialog(this);
        configDialog.setTitleLayoutVisible(false);
        configDialog.setCancelable(false);
        configDialog.setDetail("兑换成功，在微信朋友圈炫耀一下！");
        configDialog.setConfigLeftText("果断炫耀");
        configDialog.setConfigLeftClickListener(new DialogDismissClickListener(this, configDialog));
        configDialog.setConfigRightText("残忍拒绝");
        configDialog.setConfigRightClickListener(new DismissDialogListener(this, configDialog));
        ViewUtil.setDialogWidth(this, configDialog.getWindow());
        configDialog.show();
    }
	
	final void shareToCircle(){
		UMImage urlImage = new UMImage(this, R.drawable.ic_launcher);
		CircleShareContent contentCircle = new CircleShareContent(urlImage);
		// Title and body get the same line, built from the stored invite code and rechargeAmount;
		// for example, an amount of 20 puts 20 into the sentence.
		contentCircle.setShareContent("（邀请码："+userInfo.getString("invite_num")+"）又赚"+rechargeAmount+"元话费,爽爆了！");
		contentCircle.setTargetUrl("http://www.fee-rewards.example/h5/weixinshare/index.html");
		contentCircle.setTitle("（邀请码："+userInfo.getString("invite_num")+"）又赚"+rechargeAmount+"元话费,爽爆了！");
		shareService.setShareMedia(contentCircle);
        shareService.directShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, new SharePostListener(this));
    }

    private void configShare(){
    	SocializeConfig config = shareService.getConfig();
		// Registers WeChat and WeChat Moments on the share service config, with the same app id
		// and target page that shareToCircle uses.
		config.supportWXPlatform(this, "YOUR_WECHAT_APP_ID", "http://www.fee-rewards.example/h5/weixinshare/index.html");
		config.supportWXCirclePlatform(this, "YOUR_WECHAT_APP_ID", "http://www.fee-rewards.example/h5/weixinshare/index.html");
    }
	
	/**
	 * true shows the login prompt and hides the edit layout; false does the reverse, so exactly
	 * one of the two is visible.
	 */
	private void setLoginState(boolean isNotLogin){
		if(isNotLogin){
			editLayout.setVisibility(View.GONE);
			noLoginView.setVisibility(View.VISIBLE);
		} else {
			editLayout.setVisibility(View.VISIBLE);
			noLoginView.setVisibility(View.GONE);
		}
	}
	
	final void showLoading(){
		// Creates the dialog on first use and then reuses it. It can't be cancelled by the user,
		// so hideLoading must be called to close it.
		if(loadingDialog == null){
			loadingDialog = new ProgressCircleDialog(this);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}
	final void hideLoading(){
		if(loadingDialog != null)
			loadingDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		// Dismisses any open loading dialog before the window goes away.
		hideLoading();
		super.onDestroy();
	}
	
	/**
	 * Fills at most the first three awards, one per slot. For example, a list of five fills slots
	 * 0 to 2, while a list of two leaves slot 2 unchanged. The price is cast to int for display,
	 * which drops any fraction.
	 */
	final void refreshAwardList(){
		if(awardList != null){
			for (int i = 0; i < awardList.size() && i <= 2; i++) {
				Award award = awardList.get(i);
				feeTexts[i].setText("兑"+(int)award.price+"元");
				goldTexts[i].setText(award.scoreRequest+"金币");
			}
		}
		
	}
	/**
	 * Resets all three slots to the normal background, then marks the one at index; index must be
	 * 0, 1 or 2.
	 */
	void preCustomer(int index){
		Resources res = getResources();
		for(int i = 0; i < feeLayouts.length; i++){
			feeLayouts[i].setBackgroundDrawable(res.getDrawable(R.drawable.bg_fee_recharge_1));
		}
		feeLayouts[index].setBackgroundDrawable(res.getDrawable(R.drawable.bg_fee_recharge_2));
	}
	/**
	 * Scales the total so that 10 fills the ring: amount * 100 / 10, so 7 gives 70 (the middle
	 * color) and 12 gives 120. Each top-up button gets the active look and the shared listener
	 * only when the amount covers it (10 for the first, 20 for the second); below that, its
	 * listener is removed.
	 */
	void updateRechargeAmount(int amount){
	    curFeeView.setText(amount+"");
	    updateProgress(amount * 100 / 10);
	    if(amount < 10){
	        rechargeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_fee_unsubmit));
	        rechargeButton.setOnClickListener(null);
	    } else{
	        rechargeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_fee_submit));
	        rechargeButton.setOnClickListener(clickListener);
	    }
	    if(amount < 20){
	        rechargeButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_fee_unsubmit));
	        rechargeButton2.setOnClickListener(null);
	    } else{
	        rechargeButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_fee_submit));
	        rechargeButton2.setOnClickListener(clickListener);
	    }
	    // Setting a background can replace a view's padding with the drawable's own, so the
	    // padding is set again after each swap.
	    rechargeButton.setPadding(15, 15, 15, 17);
        rechargeButton2.setPadding(15, 15, 15, 17);
    }
	private void updateProgress(int newPorgress){
        // Color bands are up to 40, 41 to 80, and above 80.
        if(newPorgress <= 40){
            progressView.updateProgressColor(getResources().getColor(R.color.progress_circle1));
        } else if(newPorgress <= 80){
            progressView.updateProgressColor(getResources().getColor(R.color.progress_circle2));
        } else{
            progressView.updateProgressColor(getResources().getColor(R.color.progress_circle3));
        }
        progressView.updateProgress(newPorgress);
    }
	
	/**
	 * Asks for the account's accumulated credit, and the reply goes to RechargeTotalCallback. When
	 * the stored account is an empty string, the MAC address is sent as the account instead.
	 */
	private void requestAccumulated(){
        requestTask = new HttpRequest(new RechargeTotalCallback(this));
        JSONObject body = new JSONObject();
        try {
            if("".equals(userInfo.getAccount())){
                body.put("account", userInfo.getMac());
            } else{
                body.put("account", userInfo.getAccount());
            }
        } catch (Exception e) {
        }
        try {
            body.put("command", "accumulatedrecharge");
        } catch (Exception e) {
        }
        try {
            body.put("clientos", "android");
        } catch (Exception e) {
        }
        try {
            body.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
        }
        requestTask.request("http://www.fee-rewards.example/app142/", body.toString());
    }
	
	void exchargeFee(Award item){
	    // Refuses while an earlier exchange is pending or running, so repeated taps can't send a
	    // second exchange. Otherwise it sends the award id and passes the reply, together with the
	    // chosen item, to GoldFeeExchangeCallback.
	    if(exchangeRequest != null && (exchangeRequest.isPending() || exchangeRequest.isRunning())){
	        Toast.makeText(this, "正在执行其它操作，请稍候", Toast.LENGTH_SHORT).show();
	        return;
	    }
	    exchangeRequest = new HttpRequest(new GoldFeeExchangeCallback(this, item));
	    JSONObject body = new JSONObject();
	    try {
            if("".equals(userInfo.getAccount())){
                body.put("account", userInfo.getMac());
            } else{
                body.put("account", userInfo.getAccount());
            }
        } catch (Exception e) {
        }
        try {
            body.put("command", "scoreexchange");
        } catch (Exception e) {
        }
        try {
            body.put("clientos", "android");
        } catch (Exception e) {
        }
        try {
            body.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
        }
        try {
            body.put("awardid", item.id);
        } catch (Exception e) {
        }
        exchangeRequest.request("http://www.fee-rewards.example/app142/", body.toString());
	}
	
	private void requestAwardList(){
        // Uses the command lookexchangeable2, and the reply is handled by AwardListCallback.
        listRequest = new HttpRequest(new AwardListCallback(this));
        JSONObject body = new JSONObject();
        try {
            if("".equals(userInfo.getAccount())){
                body.put("account", userInfo.getMac());
            } else{
                body.put("account", userInfo.getAccount());
            }
        } catch (Exception e) {
        }
        try {
            body.put("command", "lookexchangeable2");
        } catch (Exception e) {
        }
        try {
            body.put("clientos", "android");
        } catch (Exception e) {
        }
        try {
            body.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
        }
        listRequest.request("http://www.fee-rewards.example/app142/", body.toString());
    }
	
	final void recharge(final int amount){
	    // The amount is recorded for the share text first, even when the check below fails.
	    rechargeAmount = amount;
        // Compares against the total saved by RechargeTotalCallback; for example, a saved 15 lets
        // 10 through but stops 20 with a toast.
        int accumulate = userInfo.getInt("curaccumulate");
        if(accumulate < amount){
            Toast.makeText(this, "亲，你的话费不足以兑换哦", Toast.LENGTH_SHORT).show();
        } else{
            // The loading dialog is shown before sending, and nothing in this method hides it
            // again.
            showLoading();
    	    rechargeRequest = new HttpRequest(new ExchargeCallback(this, amount));
    	    JSONObject body = new JSONObject();
    	    try {
    		    if("".equals(userInfo.getAccount())){
    		        body.put("account", userInfo.getMac());
    		    } else{
    		        body.put("account", userInfo.getAccount());
    		    }
    		} catch (Exception e) {
    		}
    		try {
    		    body.put("command", "rechargemobile");
    		} catch (Exception e) {
    		}
    		try {
    		    body.put("clientos", "android");
    		} catch (Exception e) {
    		}
    		try {
    		    body.put("version", ApiActions.emptyValue);
    		} catch (Exception e) {
    		}
    		try {
    		    // mobile is taken from the stored account, not from the MAC fallback, so it
    		    // carries a number only when an account is set.
    		    body.put("mobile", userInfo.getAccount());
    		} catch (Exception e) {
    		}
    		try {
    		    body.put("sum", amount);
    		} catch (Exception e) {
    		}
    		rechargeRequest.request("http://www.fee-rewards.example/app142/", body.toString());
        }
	}
	
	/**
	 * Field initializers run during construction, so this listener exists before onCreate attaches
	 * it to the views.
	 */
	View.OnClickListener clickListener = new FeeClickListener(this);
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the accumulated total is fetched again each time
		// while logged in; with no account, only the login prompt is shown.
		if(!"".equals(userInfo.getAccount())){
			phoneNumView.setText(userInfo.getAccount());
			requestAccumulated();
			setLoginState(false);
		} else {
			setLoginState(true);
		}
	}
	
}
