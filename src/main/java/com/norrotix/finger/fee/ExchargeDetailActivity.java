/*
 * Shows one award passed in the intent extra "extra_param" and lets a logged-in user spend gold on
 * it. onCreate injects views, binds the award's name, detail, popularity, remaining days and
 * image, then builds three GiveUpAwardDialog instances once for later reuse. Tapping the op button
 * checks login, then compares the stored score with the award's scoreRequest and opens either the
 * not-enough-gold dialog or the confirm dialog with the award stored in its obj. The dialog
 * listeners and HTTP callbacks are handed this activity, and the package-private methods such as
 * requestExchange, resetExchangeDialog and showLoading/hideLoading are open to them.
 */
package com.norrotix.finger.fee;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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
import com.norrotix.finger.common.GiveUpAwardDialog;
import com.norrotix.finger.common.ShareDialog;
import com.norrotix.finger.common.model.AwardParser.Award;
import com.norrotix.finger.common.model.ProductParser2.Product;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.DateUtil;
import com.norrotix.finger.userinfo.LoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

@ContentView(R.layout.activity_detailexcharge)
public class ExchargeDetailActivity extends BaseFragmentActivity {

	private static final String TAG = "ExchargeDetailActivity";

	public static final String EXTRA_SOURCE="extra_source";
	
	/** 标识来源为奖品列表 */
	public static final String SOURCE_AWARDLIST="source_awardlist";
	
	@ViewInject(R.id.iv_img)
	private ImageView coverImage;
	
	@ViewInject(R.id.tv_populary)
	private TextView popularityText;
	
	@ViewInject(R.id.tv_name)
	private TextView nameText;
	
	@ViewInject(R.id.tv_time)
	private TextView timeText;
	
	@ViewInject(R.id.tv_detail)
	private TextView detailText;
	
	/**使用者凭证信息类*/
	UserPrefs userSession;
	/**奖品信息类*/
	private Award awardInfo;
	/**对话框*/
	GiveUpAwardDialog exchangeDialog;
	/**金币不足的对话框*/
	GiveUpAwardDialog noScoreDialog;
	/**兑换提示对话框*/
	GiveUpAwardDialog exchangeTipDialog;

	/**
	 * Replaced by a new HttpRequest on every requestExchange call.
	 */
	private HttpRequest exchangeTask;
	/**
	 * Kept between calls so requestAccumulatedRecharge can skip sending while the previous
	 * recharge request is still pending or running.
	 */
	private HttpRequest rechargeTask;
	/**正在加载的对话框*/
	private ProgressCircleDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initViews, because the @ViewInject fields stay null until injection and
		// bindAwardInfo writes to them.
		ViewUtils.inject(this);
		
		initUserSession();
		// The dialogs are built here in onCreate because onViewClicked shows them without null
		// checks.
		initViews();
		/**初始化兑换的Dialog*/
		initExchangeDialog();
		/**初始化金币不足的Dialog*/
		initNoScoreDialog();
		/**初始化自动跳转兑换的Dialog*/
		initTipDialog();
	}
	
	/**初始化使用者凭证信息类*/
	private void initUserSession() {
		userSession=new UserPrefs(this);
	}
	
	/**
	 * Undoes what onViewClicked sets before showing the confirm dialog: it closes the dialog,
	 * drops the award held in obj and blanks the message.
	 */
	final void resetExchangeDialog() {
		exchangeDialog.dismiss();
		exchangeDialog.obj = null;
		exchangeDialog.setContent("");
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		//获取父Activity传过来的奖品类
		awardInfo=(Award)getIntent().getSerializableExtra("extra_param");
		//将获取到的奖品信息读出并设置到对应的view上
		bindAwardInfo(awardInfo);
		
		//设置图片的高度适应屏幕
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		ViewGroup.LayoutParams params = coverImage.getLayoutParams();
		// Multiplies before dividing so integer division loses little precision; for example, a
		// 1280 px tall screen gives 1280 * 450 / 800 = 720 px.
		params.height=screenHeight * 450 / 800;
		coverImage.setLayoutParams(params);
	}
	
	/**初始化金币不足时候的Dialog*/
	private void initNoScoreDialog () {
		//读取颜色，背景等资源
		Resources res = getResources();
		
		// A one-button dialog: the cancel button is hidden below and the OK listener is
		// DetailDismissListener. The amount line (content2) is filled in per tap by onViewClicked.
		noScoreDialog= new GiveUpAwardDialog(this);
		//只有一个按钮的Dialog，改回按钮文本、颜色
		noScoreDialog.setConfigText(res.getString(R.string.ok));
		noScoreDialog.setConfigTextColor(res.getColor(R.color.white));
		noScoreDialog.setCancelVisible(false);
		//按钮背景样式
		noScoreDialog.setConfigBackground(res.getDrawable(R.drawable.bg_setting_submit));
		//金币不足的logo图
		noScoreDialog.setHeadImage(res.getDrawable(R.drawable.head_noenouch_score));
		//提示的文字
		noScoreDialog.setContent(res.getString(R.string.noEnoughScore));
		//需要的金币数目
		noScoreDialog.setContent2TextColor(res.getColor(R.color.red_award));
		//只有一个按钮的Dialog，那么这个按钮只能是隐藏
		noScoreDialog.setConfigClickListener(new DetailDismissListener(this));
	}
	
	/**
	 * 初始化自动跳转兑换规则时的提示对话框
	 * */
	private void initTipDialog () {
		//读取颜色，背景等资源
		Resources res = getResources();
		
		// Unlike the not-enough-gold dialog, this one keeps its cancel button visible, gives it
		// its own background, and routes the two buttons to separate listeners.
		exchangeTipDialog= new GiveUpAwardDialog(this);
		exchangeTipDialog.setConfigText(res.getString(R.string.ok));
		exchangeTipDialog.setConfigTextColor(res.getColor(R.color.white));
		exchangeTipDialog.setConfigBackground(res.getDrawable(R.drawable.bg_setting_submit));
		exchangeTipDialog.setCancelBackground(res.getDrawable(R.drawable.bg_config));
		//无图
		exchangeTipDialog.setHeadImage((Drawable)null);
		//温馨提示
		exchangeTipDialog.setContent2("累积到10元即可充值话费");
		//设置颜色
		exchangeTipDialog.setContent2TextColor(res.getColor(R.color.gray_79));
		//给按钮设置跳转监听方法
		exchangeTipDialog.setConfigClickListener(new GoToExchargeListener(this));
		//设置取消方法
		exchangeTipDialog.setCancelClickListener(new CancelDialogListener(this));
	}
	
	/**初始化兑换奖品的Dialog*/
	private void initExchangeDialog() {
		// Only the button text and listeners are set here; the message and the award in obj are
		// filled in on each tap in onViewClicked.
		exchangeDialog = new GiveUpAwardDialog(this);
		//设置按钮文字
		exchangeDialog.setConfigText("兑换");
		//没有图片
		exchangeDialog.setHeadImage((Drawable)null);
		//设置取消按钮的监听方法
		exchangeDialog.setCancelClickListener(new AbandonExchangeListener(this));
		//设置兑换按钮的监听方法
		exchangeDialog.setConfigClickListener(new ExchangeConfirmListener(this));
	}
	
	/**
	 * Builds the spinner lazily and reuses it. setCancelable(false) stops the back key from
	 * closing it while a request is running.
	 */
	final void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressCircleDialog(this);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}
	
	final void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the spinner before the activity's window goes away, so a visible dialog is not
		// left attached to a destroyed activity.
		hideLoading();
		super.onDestroy();
	}
	
	/**
	 * 读取奖品信息，并且将内容设置到对应的View上
	 * @param info 上一个Activity传送过来的奖品信息
	 * */
	private void bindAwardInfo(Award info) {
		//检查传过来的内容
		if(info!=null){
			//奖品标题
			nameText.setText(""+info.name);
			//奖品描述
			detailText.setText(""+info.detail);
			//出现次数或热度
			popularityText.setText("人气"+info.popularity);
			
			//没有奖品描述时隐藏描述区域
			if(info.detail==null||"".equals(info.detail)){
				// Hides the whole detail block rather than showing the text "null" or an empty
				// area; the "" + concatenation above would otherwise print "null" for a missing
				// detail.
				findViewById(R.id.layout_detail).setVisibility(View.GONE);
			}
			
			//统计截止时间
			long remainDays=DateUtil.getDaysUntil(info.endDate);
			// remainDays fills the remainTime resource, and the result is then inserted into the
			// validDate resource to form the displayed time line.
			String timeRemain=""+String.format(getResources().getString(R.string.remainTime)
					, remainDays,1);
			//显示时间
			timeText.setText(""+String.format(getResources().getString(R.string.validDate), timeRemain,1));
			
			//如果剩余天数小于等于0，说明已经失效了，需要在时间文字里显示失效的文字
			if(remainDays<=0) {
				// For expired awards, the label set just above is replaced by HTML text in which
				// the expired word is red and the rest follows validDate.
				String hasExpire="<font color=\"#ff0000\">"+getResources().getString(R.string.hasExpire)+"</font>";
				timeText.setText(Html.fromHtml(""+String.format(getResources().getString(R.string.validDate), hasExpire,1)));
			}else if(info.status!=null){
				"1".equals(info.status);
			}
			
			//置入图片
			String bannerImage=info.bannerImage;
			if(info.bannerImage==null||"".equals(info.bannerImage)){
				// Falls back to the list picture when there is no banner. If both are missing,
				// displayImage receives an empty or null URL.
				bannerImage=info.picture;
			}
			ImageLoader loader=ImageLoader.getInstance();
			// The ImageLoader singleton must be initialised before displayImage; if no other
			// screen has done it yet, it gets the library's default configuration.
			if(!loader.isInited()){
				loader.init(ImageLoaderConfiguration.createDefault(this));
			}
			loader.displayImage(bannerImage, coverImage);
		}
	}
	
	/**
	 * Sends the scoreexchange command for the given award, and the ExchangeResultCallback receives
	 * both this activity and the award. Each put sits in its own try block, so a JSONException on
	 * one field does not stop the others from being added.
	 */
	final void requestExchange(Award info) {
		exchangeTask = new HttpRequest(new ExchangeResultCallback(this,info));
		JSONObject request=new JSONObject();
		try {
			String account=userSession.getAccount();
			if("".equals(account)){
				// An empty account falls back to the device MAC from UserPrefs as the identifier.
				// A null account would take the else branch instead.
				request.put("account", userSession.getMac());
			}else{
				request.put("account", userSession.getAccount());
			}
		} catch (Exception e) {
		}
		try {
			request.put("command", "scoreexchange");
		} catch (Exception e) {
		}
		try {
			request.put("clientos", "android");
		} catch (Exception e) {
		}
		try {
			request.put("version", ApiActions.emptyValue);
		} catch (Exception e) {
		}
		
		//需要兑换的奖品id
		try {
			request.put("awardid", info.id);
		} catch (Exception e) {
		}
		
		exchangeTask.send("http://www.api-server.example/app142/", request.toString());
	}
	
	/**
	 * 请求累积充值信息
	 * */
	final void requestAccumulatedRecharge() {
		// Starts a new request only when none exists yet or the last one has finished; calls made
		// while one is pending or running are ignored.
		if (rechargeTask == null || (!rechargeTask.isRunning() && !rechargeTask.isPending())) {
			rechargeTask = new HttpRequest(new RechargeCheckCallback(this));
			JSONObject request = new JSONObject();
			try {
				String account=userSession.getAccount();
				if("".equals(account)){
					request.put("account", userSession.getMac());
				}else{
					request.put("account", userSession.getAccount());
				}
			} catch (Exception e) {
			}
			try {
				request.put("command", "accumulatedrecharge");
			} catch (Exception e) {
			}
			try {
				request.put("clientos", "android");
			} catch (Exception e) {
			}
			try {
				request.put("version", ApiActions.emptyValue);
			} catch (Exception e) {
			}
			rechargeTask.send("http://www.api-server.example/app142/", request.toString());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//返回成功时将奖品状态置为"2"
		if(data!=null&&data.getBooleanExtra("return_value", false)){
			// Any returned intent whose "return_value" is true marks the award status "2". The
			// requestCode and resultCode are not checked.
			awardInfo.status="2";
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			// The event still goes on to super, so the default back handling runs after finish().
			closeActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void closeActivity(){
		finish();
	}
	
	@OnClick({R.id.iv_left,R.id.tv_op,R.id.view_share})
	private void onViewClicked(View view){
		if(view.getId() == R.id.iv_left){
			closeActivity();
		}else if(view.getId()==R.id.tv_op){
			String account=userSession.getAccount();
			//判断登录状态
			if("".equals(account)){
				Toast.makeText(this, getResources().getString(R.string.loginFirst), Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			//已登录的时候先检查积分是否足够，然后再出对话框提示确定兑换
			int score=userSession.getScore();
			int needScore=awardInfo.scoreRequest;
			// The comparison is strict. With a score of 300 and a need of 500, the not-enough-gold
			// dialog shows with 500 in its second line; with a score of 500 and a need of 500, the
			// confirm dialog opens.
			if(score<needScore){
				noScoreDialog.setContent2("兑换该奖品需要"+awardInfo.scoreRequest);
				noScoreDialog.show();
			}else{
				exchangeDialog.obj=awardInfo;
				exchangeDialog.setContent("兑换"+awardInfo.name+"将会花费"+awardInfo.scoreRequest+"金币");
				exchangeDialog.show();
			}
		}else if(view.getId() == R.id.view_share){
			// Only the id and picture are copied into a Product, which ShareDialog receives under
			// the same "extra_param" key used for awards.
			Product product=new Product();
			product.id=awardInfo.id;
			product.image=awardInfo.picture;
			Intent intent=new Intent();
			intent.setClass(this, ShareDialog.class);
			intent.putExtra("extra_param", product);
			startActivity(intent);
		}
	}
	
}
