/*
 * Drives the app's home screen: it inflates its layout once, binds views by annotation, and fills
 * a pull-to-refresh list whose adapter is swapped between a game list and a shake-goods grid by a
 * two-button radio tab. Data comes from JSON commands posted to a single endpoint through
 * HttpRequest objects kept in fields; each loader skips the request while its previous task is
 * still running or pending, and responses go to callback objects built around this fragment.
 * Paging uses paired start/total counters that onScroll2 compares before loading more, and
 * onRefresh resets them to zero. onResume redraws stats and the sign-in button from UserPrefs,
 * registers the ad-height receiver, opens the teaching guide and asks for the guess notification,
 * while onPause cancels three of the tasks. A two-step teaching dialog is repositioned on every
 * scroll according to guideStep.
 */
package com.norrotix.finger.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.AppConfig;
import com.norrotix.finger.AppInfo;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragment;
import com.norrotix.finger.common.WebActivity;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.common.model.GameParser;
import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.DotPageDirector;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.fee.GoldExchargeActivity;
import com.norrotix.finger.fee.GoldFeeExchargeActivity;
import com.norrotix.finger.framework.gif.GifView;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.NetworkUtils;
import com.norrotix.finger.game.GameDetailActivity;
import com.norrotix.finger.game.GoldGuessActivity;
import com.norrotix.finger.game.HotGameAdapter;
import com.norrotix.finger.game.RoundGameFragment;
import com.norrotix.finger.goods.GoodsDetailActivity;
import com.norrotix.finger.invite.InviteActivity;
import com.norrotix.finger.movie.MovieMainActivity;
import com.norrotix.finger.ranking.RankingMainActivity;
import com.norrotix.finger.search.SearchListActivity;
import com.norrotix.finger.shake.ShakeCallback;
import com.norrotix.finger.shake.ShakeGridAdapter;
import com.norrotix.finger.shake.ShakeMainActivity;
import com.norrotix.finger.task.TaskMainActivity;
import com.norrotix.finger.tree.TreeMainActivity;
import com.norrotix.finger.userinfo.LoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemSelected;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Implements the list's refresh listener, so the list calls onRefresh, onScroll2 and
 * onScrollStateChanged2 here once setListener has run in initViews.
 */
public class MainActivity extends BaseFragment implements PullToRefreshListView.PullRefreshListener {

	private static final String SIMPLE_NAME = "MainActivity";

	/**
	 * Kept across onCreateView calls, so the layout, injection and first data load happen only the
	 * first time the view is created.
	 */
	View rootView;
	private View headerView;
	/**
	 * Taken from advertLayout the first time an ad-height broadcast arrives and reused for every
	 * later one.
	 */
	private ViewGroup.LayoutParams advertLayoutParams;
	@ViewInject(R.id.tv_sign)
	private TextView signButton;
	@ViewInject(R.id.tv_sign_text)
	private TextView signHintText;
	@ViewInject(R.id.layout_advert)
	private View advertLayout;
	@ViewInject(R.id.view_main_fee)
	private View feeView;

	@ViewInject(R.id.tv_todayScore)
	private TextView todayScoreText;
	@ViewInject(R.id.tv_goldRecord)
	private TextView goldRecordText;
	@ViewInject(R.id.tv_fee)
	private TextView feeText;

	@ViewInject(R.id.ad_gif)
	GifView adGif;
	@ViewInject(R.id.layout_loginHint)
	private View loginHintLayout;

	@ViewInject(R.id.listView)
	PullToRefreshListView listView;
	@ViewInject(R.id.radiogroup)
	private RadioGroup tabGroup;
	@ViewInject(R.id.layout_sign)
	private View signLayout;

	@ViewInject(R.id.iv_guessHint)
	View guessHintView;

	@ViewInject(R.id.view_tab_line)
	private View tabLine;

	@ViewInject(R.id.gallery)
	Gallery bannerGallery;
	GalleryAdAdapter bannerAdapter;
	@ViewInject(R.id.dot_page_director)
	DotPageDirector dotPageDirector;

	
	HotGameAdapter gameAdapter;
	ShakeGridAdapter shakeAdapter;
	
	UserPrefs userConfig;
	private HttpRequest signInTask;
	private HttpRequest adTask;
	private HttpRequest registerStateTask;
	private HttpRequest entertainmentTask;
	private HttpRequest productTask;
	private HttpRequest guessNotifyTask;
	
	private ProgressCircleDialog loadingDialog;
	/**
	 * Set only by updateSignInButton and read by the sign branch of onMainButtonClick, so it
	 * reflects the last time the button was redrawn.
	 */
	private boolean signedToday = false;

	int pageSize = 10;
	int goodsPageSize = 10;

	/**
	 * Paging cursors for the game tab: onScroll2 asks for more only while start is below total,
	 * and onRefresh sets both to zero; with both at zero no further page is requested on scroll.
	 */
	int entertainmentTotal;
	int entertainmentStart;
	int productTotal;
	int productStart;
	
	private BroadcastReceiver adReceiver;
	private LinearLayout.LayoutParams tabLineParams;
	private int screenWidth; 
	/**
	 * The default 80 is replaced in setupContent by screenWidth * 80 / 480, for example 180 on a
	 * 1080-pixel-wide screen; onTabChanged uses it as the top offset of the first list item.
	 */
	int tabLineOffset = 80;
	
	private ShakeCallback shakeCallback;
	Dialog guideDialog;

	Handler handler = new AutoScrollHandler(this);

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation, injection and the first requests run only when there is no cached view; later
		// calls return the same tree.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			// Injection must come before initViews, because every annotated field is null until
			// ViewUtils binds it.
			ViewUtils.inject(this, rootView);
			initViews();
			setupContent();
		}

		// A view can have only one parent, so the cached root is detached from its previous
		// container before the framework attaches it again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void initViews() {
		userConfig = new UserPrefs(rootView.getContext());
		// The header is inflated separately and injected a second time so that annotated fields
		// whose views live in the header get bound as well.
		headerView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_main_header, null);
		ViewUtils.inject(this, headerView);

		bannerAdapter = new GalleryAdAdapter(rootView.getContext());
		bannerGallery.setAdapter(bannerAdapter);

		adGif.setGifResource(R.drawable.loading2);
		
		// The header is added before any adapter is set on the list, which the list needs to show
		// header rows.
		listView.addHeaderView(headerView);
		gameAdapter = new HotGameAdapter(rootView.getContext());
		shakeAdapter = new ShakeGridAdapter(getActivity(), SIMPLE_NAME);
		listView.setAdapterWithLastUpdate(gameAdapter);
		listView.setListener(this);
	}
	
	/**
	 * The indicator is half the screen wide: the first tab puts it at margin 0, the other at
	 * screenWidth / 2, for example 360 on a 720-pixel screen. tabLineParams must already be set by
	 * setupContent.
	 */
	private void moveTabLine(int checkedId) {
		if(R.id.radio1 == checkedId) {
			tabLineParams.leftMargin = 0;
		} else {
			tabLineParams.leftMargin = screenWidth / 2;
		}
		tabLine.setLayoutParams(tabLineParams);
	}

	private void setupContent() {

		// The MAC is saved only when none is stored yet, with its colons removed, so later
		// requests send a colon-free identifier.
		if("".equals(userConfig.getMac())){
			String mac = NetworkUtils.getMacAddress(rootView.getContext());
			if(mac != null && !"".equals(mac)){
				userConfig.setMac(mac.replace(":", ""));
			}
		}
	
		// A quick registration is attempted until the stored MAC is marked as uploaded, using that
		// MAC as the account.
		if(!userConfig.isMacUploaded()){
			registerQuick();
		}

		int w = rootView.getContext().getResources().getDisplayMetrics().widthPixels;
		// The divider scales with a 480-pixel design width using integer division: 1080 gives 2,
		// 480 gives 1, and any width below 480 gives 0.
		int h = w * 1 / 480;
		listView.setDivider(new ColorDrawable(rootView.getContext().getResources().getColor(R.color.line_common)));
		listView.setDividerHeight(h);
		
		listView.setSelector(rootView.getContext().getResources().getDrawable(R.drawable.selector_bg_listselection));
		
		screenWidth = rootView.getContext().getResources().getDisplayMetrics().widthPixels;
		tabLineOffset = screenWidth * 80 / 480;
		// The indicator's layout params are cached here so that moveTabLine can change only the
		// margin later.
		tabLineParams = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
		if(tabLineParams != null) {
			tabLineParams.width = screenWidth / 2;
		}
		// Checking the first tab after tabLineParams is ready means that, if the checked button
		// changes, the injected listener runs onTabChanged, which loads the first game page and
		// places the indicator.
		tabGroup.check(R.id.radio1);

		prepareData();
		loadAd();
		loadRegisterState();
	}

	private void prepareData() {
	}

	/**
	 * An empty account counts as logged out: the login hint is shown and the three stat fields
	 * show dashes in place of numbers.
	 */
	private void updateLoginHint() {
		if (userConfig.getAccount().length() == 0) {
			loginHintLayout.setVisibility(View.VISIBLE);

			todayScoreText.setText("-");
			goldRecordText.setText("-");
			feeText.setText("-");
		} else {
			loginHintLayout.setVisibility(View.GONE);
		}
	}

	public void setShakeCallback(ShakeCallback callback) {
		this.shakeCallback = callback;
	}
	
	/**
	 * Runs only while the prefs flag is on and setGuideSuppressed has not blocked it. The banner
	 * moves to item 1 when it sits on item 0 and has more than one item, otherwise to item 0.
	 */
	public void showTeachGuide(){
		if(userConfig.isMainTeachOpen() && !guideSuppressed){
			if(bannerGallery.getSelectedItemPosition() == 0 && bannerAdapter.getCount() > 1){
				bannerGallery.setSelection(1);
			}else{
				bannerGallery.setSelection(0);
			}
			// The dialog is built once and reused, but its content and button listener are set
			// again each time it is shown.
			if(guideDialog == null){
				guideDialog = new Dialog(rootView.getContext(), R.style.dialogStyle);
				Window dialogWindow = guideDialog.getWindow();
				dialogWindow.setGravity(Gravity.TOP);
				dialogWindow.setWindowAnimations(R.style.dialogAnimationNullStyle);
				guideDialog.setCancelable(false);
			}
			guideDialog.setContentView(R.layout.dialog_teachmain_1);
			guideDialog.findViewById(R.id.iv_know).setOnClickListener(knowClickListener);
			guideDialog.show();
			// Step 1 tells adjustTeachGuide to align the dialog with the fee view.
			guideStep = 1;
		}
	}
		
	public void hideTeachGuide(){
		if(guideDialog != null){
			guideDialog.dismiss();
		}
	}
	
	private boolean guideSuppressed = false;
	
	/**
	 * While true, both showTeachGuide and adjustTeachGuide do nothing.
	 */
	public void setGuideSuppressed(boolean suppress){
		guideSuppressed = suppress;
	}
	
	/**
	 * Called on every scroll so the guide follows the views it points at. Step 1 puts the dialog's
	 * top at feeView's top, clamped to 0. Step 2 puts it width * 84 / 480 pixels above signLayout,
	 * for example 84 on a 480-pixel screen or 189 on 1080, also clamped to 0.
	 */
	final void adjustTeachGuide() {
		if (userConfig.isMainTeachOpen() && !guideSuppressed) {
			if (guideStep == 1) {
				Window dialogWindow = guideDialog.getWindow();
				dialogWindow.setGravity(Gravity.TOP);
				WindowManager.LayoutParams params = dialogWindow
						.getAttributes();
				params.y = feeView.getTop() > 0 ? feeView.getTop() : 0;
				dialogWindow.setAttributes(params);
			} else if (guideStep == 2) {
				int top = signLayout.getTop()
						- rootView.getContext().getResources()
								.getDisplayMetrics().widthPixels
						* (38 + 46) / 480;
				Window dialogWindow = guideDialog.getWindow();
				dialogWindow.setGravity(Gravity.TOP);
				WindowManager.LayoutParams params = dialogWindow
						.getAttributes();
				params.y = top > 0 ? top : 0;
				dialogWindow.setAttributes(params);
			}
		}
	}
	

	/**
	 * The spinner is created once and cannot be cancelled by the user; hideLoading is
	 * package-visible so that code outside this class can close it.
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressCircleDialog(rootView.getContext());
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	final void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Compares the calendar year, month and day of the stored last sign-in time with now, in the
	 * default time zone. A sign-in at 23:59 followed by a check at 00:01 the next day counts as
	 * not signed; a stored time of 0 falls in 1970 and never matches.
	 */
	final void updateSignInButton() {
		long lastSignin = userConfig.getLastSignin();
		Calendar lastSignCal = Calendar.getInstance();
		Calendar curCal = Calendar.getInstance();
		lastSignCal.setTimeInMillis(lastSignin);
		int lastSignYear = lastSignCal.get(Calendar.YEAR);
		int lastSignMonth = lastSignCal.get(Calendar.MONTH);
		int lastSignDay = lastSignCal.get(Calendar.DAY_OF_MONTH);
		int curYear = curCal.get(Calendar.YEAR);
		int curMonth = curCal.get(Calendar.MONTH);
		int curDay = curCal.get(Calendar.DAY_OF_MONTH);
		if(lastSignYear == curYear && lastSignMonth 
				== curMonth && lastSignDay == curDay){
			signButton.setText(rootView.getContext().getResources().getString(R.string.hasSingin)+"+");
			signButton.setOnClickListener(null);
			
			signHintText.setText(String.format(rootView.getContext().getResources().getString(R.string.singin_tomorrow_hint), userConfig.getSignGoldToday(), userConfig.getSignGoldTomorrow()));
			signButton.setBackgroundDrawable(rootView.getContext().getResources().getDrawable(R.drawable.bg_index_gray));
			signButton.setTextColor(rootView.getContext().getResources().getColor(R.color.gray_d6));
			signedToday = true;
		}else if("".equals(userConfig.getAccount()) && !userConfig.isExperience()){
			signButton.setText(""+rootView.getContext().getResources().getString(R.string.login));
			signHintText.setText(String.format(rootView.getContext().getResources().getString(R.string.singin_hint), userConfig.getSignNum(), userConfig.getSignGoldToday()));
			signButton.setBackgroundDrawable(rootView.getContext().getResources().getDrawable(R.drawable.selector_bg_red_round));
			signButton.setTextColor(rootView.getContext().getResources().getColor(R.color.white));
			signedToday = false;
		}else{
			signButton.setText(rootView.getContext().getResources().getString(R.string.singin)+"+");
			signHintText.setText(String.format(rootView.getContext().getResources().getString(R.string.singin_hint), userConfig.getSignNum(), userConfig.getSignGoldToday()));
			signButton.setBackgroundDrawable(rootView.getContext().getResources().getDrawable(R.drawable.selector_bg_red_round));
			signButton.setTextColor(rootView.getContext().getResources().getColor(R.color.white));
			signedToday = false;
		}
		// In the signed state the listener was cleared above, so tapping does nothing; otherwise
		// every redraw attaches a fresh listener that routes to onMainButtonClick.
		if(!signedToday){
			signButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onMainButtonClick(v);
				}
			});
		}
		// Padding is set after the background because a background drawable can replace the view's
		// padding.
		signButton.setPadding(12, 3, 12, 3);
	}

	/**
	 * Negative values are shown as "0", for example -1 becomes "0". percent and ranking are
	 * accepted but not displayed, and the method returns early if the views are not bound yet.
	 */
	public void updateStats(int todayGold, int score, int fee, float percent,
			int ranking) {
		if (todayScoreText == null) {
			return;
		}
		if (todayGold < 0) {
			todayScoreText.setText("0");
		} else {
			todayScoreText.setText("" + todayGold);
		}
		if (score < 0) {
			goldRecordText.setText("0");
		} else {
			goldRecordText.setText("" + score);
		}
		if (fee < 0) {
			feeText.setText("0");
		} else {
			feeText.setText("" + fee);
		}
	}
	
	
	/**
	 * Posts a quickregist command with the stored MAC as account and an empty password. Each put
	 * sits in its own try block, so a failing field is left out and the rest are still sent.
	 */
	private void registerQuick() {
		HttpRequest loginTask = new HttpRequest(
				new AutoLoginCallback(this));
		JSONObject params = new JSONObject();
		try {
			params.put("command", "quickregist");
		} catch (Exception e) {
		}
		try {
			params.put("clientos", "android");

		} catch (Exception e) {
		}
		try {
			params.put("version", AppInfo.version);
		} catch (Exception e) {
		}
		try {
			params.put("account", userConfig.getMac());
		} catch (Exception e) {
		}
		try {
			params.put("passwd", "");
		} catch (Exception e) {
		}
		try {
			params.put("channel", AppConfig.channel);
		} catch (Exception e) {
		}
		loginTask.post("http://api.service.example/app142/", params.toString());
	}
	
	/**
	 * A new ad request starts only when there is none yet or the previous one is neither running
	 * nor pending; the account falls back to the stored MAC when the user has no account.
	 */
	private void loadAd() {
		if (adTask == null || (!adTask.isRunning() && !adTask.isPending())) {
			adTask = new HttpRequest(new HomeDataCallback(
					this));
			JSONObject params = new JSONObject();
			try {
				params.put("command", "lookad");
			} catch (Exception e) {
			}
			try {
				params.put("clientos", "android");

			} catch (Exception e) {
			}
			try {
				params.put("version", AppInfo.version);
			} catch (Exception e) {
			}
			try {
				params.put("channel", AppConfig.channel);
			} catch (Exception e) {
			}
			try {
				if("".equals(userConfig.getAccount())){
					params.put("account", userConfig.getMac());
				}else{
					params.put("account", userConfig.getAccount());
				}
			} catch (Exception e) {
			}
			adTask.post("http://api.service.example/app142/", params.toString());
		}
	}

	public static final String ACTION_AD = "action_ad"; 
	/**
	 * Resizes the advert area to the height in the "adheight" extra, or 100 when the extra is
	 * missing; other actions are ignored.
	 */
	class AdReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_AD.equals(intent.getAction())) {
				if(advertLayoutParams == null){
					advertLayoutParams = advertLayout.getLayoutParams();
				}
				advertLayoutParams.height = intent.getIntExtra("adheight", 100);
				advertLayout.setLayoutParams(advertLayoutParams);
			}
		}
	}
	
	// Copies the JSON fields into the intent; returns whether one of them was "extra_param".
	private boolean putJsonExtras(String json, Intent intent) {
		boolean hasExtraParam = false;
		try {
			JSONObject jsonObj = new JSONObject(json);
			Iterator<String> iterator = jsonObj.keys();
			while(iterator.hasNext()){
				String key = iterator.next();
				Object orgin = jsonObj.get(key);
				// org.json gives parsed numbers as Integer, Long or Double, so those keep their
				// type; strings, nested objects and JSON null go through toString.
				if(orgin instanceof Integer){
					intent.putExtra(key, (Integer)orgin);
				}else if(orgin instanceof Float){
					intent.putExtra(key, (Float)orgin);
				}else if(orgin instanceof Double){
					intent.putExtra(key, (Double)orgin);
				}else if(orgin instanceof Long){
					intent.putExtra(key, (Long)orgin);
				}else if(orgin instanceof Boolean){
					intent.putExtra(key, (Boolean)orgin);
				}else{
					// Only a non-numeric "extra_param" sets the flag, so a numeric one is copied
					// but still lets the caller add its own extra_param.
					if ("extra_param".equals(key)) {
						hasExtraParam = true;
					}
					intent.putExtra(key, orgin.toString());
				}
			}
		} catch (Exception e) {
		}
		return hasExtraParam;
	}
	
	
	
	/**
	 * Runs only for experience users. The MAC is read from the device again rather than from
	 * prefs, and the account field is left out when no MAC is available.
	 */
	private void loadRegisterState() {
		if (registerStateTask == null
				|| (!registerStateTask.isRunning() && !registerStateTask.isPending())) {
			if(userConfig.isExperience()){
				registerStateTask = new HttpRequest(
						new UnregisterStateCallback(this));
				JSONObject params = new JSONObject();
				try {
					params.put("command", "lookregisterstate");
				} catch (Exception e) {
				}
				try {
					params.put("clientos", "android");

				} catch (Exception e) {
				}
				try {
					params.put("version", AppInfo.version);
				} catch (Exception e) {
				}
				try {
					String mac = NetworkUtils.getMacAddress(rootView.getContext());
					if(mac != null && !"".equals(mac)){
						params.put("account", mac.replace(":", ""));
					}
				} catch (Exception e) {
				}
				registerStateTask.post("http://api.service.example/app142/", params.toString());
			}
		}
	}

	/**
	 * Creates a new task on each call and replaces signInTask; the sign branch of
	 * onMainButtonClick shows the loading dialog before calling it.
	 */
	private void requestSignIn(){
		signInTask = new HttpRequest(new SignInCallback(this));
		JSONObject params = new JSONObject();
		try {
			params.put("command", "signin");
		} catch (Exception e) {
		}
		try {
			params.put("clientos", "android");

		} catch (Exception e) {
		}
		try {
			params.put("version", AppInfo.version);
		} catch (Exception e) {
		}
		try {
			if("".equals(userConfig.getAccount())){
				params.put("account", userConfig.getMac());
			}else{
				params.put("account", userConfig.getAccount());
			}
		} catch (Exception e) {
		}
		signInTask.post("http://api.service.example/app142/", params.toString());
	}
	
	/**
	 * Sends entertainmentStart as startindex together with the account and stored MAC; the request
	 * is skipped while the previous one is still running or pending.
	 */
	private void loadEntertainment(){
		if (entertainmentTask == null
				|| (!entertainmentTask.isPending() && !entertainmentTask.isRunning())) {
			entertainmentTask = new HttpRequest(new GameListCallback(this));
			JSONObject params = new JSONObject();
			try {
				params.put("command", "lookentertainmentapp");
			} catch (Exception e) {
			}
			try {
				params.put("clientos", "android");

			} catch (Exception e) {
			}
			try {
				params.put("version", AppInfo.version);
			} catch (Exception e) {
			}
			try {
				if("".equals(userConfig.getAccount())){
					params.put("account", userConfig.getMac());
				}else{
					params.put("account", userConfig.getAccount());
				}
			} catch (Exception e) {
			}
			try {
				params.put("mac", userConfig.getMac());
			} catch (Exception e) {
			}
			try {
				params.put("startindex", entertainmentStart);
			} catch (Exception e) {
			}
			entertainmentTask.post("http://api.service.example/app142/", params.toString());
		}
		
	}
	

	/**
	 * Same pattern as loadEntertainment, but for the goods tab: it sends productStart and no mac
	 * field.
	 */
	private void loadProducts() {
		if (productTask == null
				|| (!productTask.isPending() && !productTask.isRunning())) {
			productTask = new HttpRequest(new HomeProductListCallback(this));
			JSONObject params = new JSONObject();
			try {
				params.put("command", "lookproductshoping");
			} catch (Exception e) {
			}
			try {
				params.put("clientos", "android");

			} catch (Exception e) {
			}
			try {
				params.put("version", AppInfo.version);
			} catch (Exception e) {
			}
			try {
				if("".equals(userConfig.getAccount())){
					params.put("account", userConfig.getMac());
				}else{
					params.put("account", userConfig.getAccount());
				}
			} catch (Exception e) {
			}
			try {
				params.put("startindex", productStart);
			} catch (Exception e) {
			}
			productTask.post("http://api.service.example/app142/", params.toString());
		}
	}
	
	
	/**
	 * Requested on every onResume and cancelled in onPause, so a pause before the reply discards
	 * it.
	 */
	private void loadGuessNotify(){
		if (guessNotifyTask == null
				|| (!guessNotifyTask.isPending() && !guessNotifyTask.isRunning())) {
			guessNotifyTask = new HttpRequest(new ItemCountCallback(this));
			JSONObject params = new JSONObject();
			try {
				params.put("command", "lookguessactivitynotify");
			} catch (Exception e) {
			}
			try {
				params.put("clientos", "android");

			} catch (Exception e) {
			}
			try {
				params.put("version", AppInfo.version);
			} catch (Exception e) {
			}
			try {
				if("".equals(userConfig.getAccount())){
					params.put("account", userConfig.getMac());
				}else{
					params.put("account", userConfig.getAccount());
				}
			} catch (Exception e) {
			}
			try {
				params.put("mac", userConfig.getMac());
			} catch (Exception e) {
			}
			guessNotifyTask.post("http://api.service.example/app142/", params.toString());
		}
	}
	
	/**
	 * 0 means no guide shown in this fragment yet, and showTeachGuide sets 1; adjustTeachGuide
	 * positions the dialog only for steps 1 and 2.
	 */
	int guideStep = 0;
	/**
	 * Swaps the list adapter for the chosen tab and loads the first page only when that adapter is
	 * empty. Position 2 is the first item after the two header rows, placed tabLineOffset pixels
	 * below the list top.
	 */
	@OnRadioGroupCheckedChange(R.id.radiogroup)
	private void onTabChanged(RadioGroup group, int checkedId) {
		if (R.id.radio1 == checkedId) {
			listView.setAdapterWithLastUpdate(gameAdapter);
			if(gameAdapter.getCount() == 0){
				listView.setFooterVisible(true);
				loadEntertainment();
			}
		} else {
			listView.setAdapterWithLastUpdate(shakeAdapter);
			if(shakeAdapter.getCount() == 0){
				listView.setFooterVisible(true);
				loadProducts();
			}
		}
		listView.setSelectionFromTop(2, tabLineOffset);
		moveTabLine(checkedId);
	}
	
	

	@OnItemSelected(R.id.gallery)
	private void onBannerSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Keeps the dot indicator in step with the banner item that is currently selected.
		dotPageDirector.setCurrentPage(position);
	}

	@OnItemClick(R.id.gallery)
	private void onBannerClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The code treats positions below the ad item count as awards and later ones as products:
		// with 3 ads and 2 products, positions 0 to 2 are awards and 3 and 4 are products.
		if (position < bannerAdapter.getAdItems().size()) {
			AwardParser.Award award = (AwardParser.Award) bannerAdapter.getItem(position);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", award.type);
			map.put("btype", "award");
			map.put("fid", award.id);
			map.put("location", userConfig.getCurLocationCity());
			MobclickAgent.onEvent(rootView.getContext(), "event_index_banner", map);
			
			if(award.outClassName!= null && (award.outClassName.indexOf("http://") >= 0 || award.outClassName.indexOf("https://") >= 0)){
				try {
					Intent intent = new Intent();
					intent.setClass(rootView.getContext(), WebActivity.class);
					intent.putExtra("extra_pagesource", MainActivity.SIMPLE_NAME);
					intent.putExtra("extra_param", award.outClassName);
					putJsonExtras(award.outParams , intent);
					startActivity(intent);
				} catch (Exception e) {
				}
			}else{
				try {
					// Otherwise outClassName is loaded by reflection; when outParams supplies no
					// string extra_param, the award itself is passed. A missing or unknown class,
					// or any other failure, ends in a short toast.
					Class<?> clazz = Class.forName(award.outClassName);
					Intent intent = new Intent();
					intent.setClass(rootView.getContext(), clazz);
					if (!putJsonExtras(award.outParams, intent)) {
						intent.putExtra("extra_param", award);
					}
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(rootView.getContext(), "跳转失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			
		} else {
			// Product banners always open the goods detail screen, carrying the product, its type
			// and this screen's name as the source.
			ProductParser2.Product product = (ProductParser2.Product) bannerAdapter
					.getItem(position);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("btype", "goods");
			map.put("type", product.type);
			map.put("fid", product.id);
			map.put("location", userConfig.getCurLocationCity());
			MobclickAgent.onEvent(rootView.getContext(), "event_index_banner", map);
			
			Intent intent = new Intent();
			intent.setClass(rootView.getContext(), GoodsDetailActivity.class);
			intent.putExtra("extra_param", product);
			intent.putExtra("extra_type", product.type);
			intent.putExtra("extra_source", SIMPLE_NAME);
			startActivity(intent);
		}
	}

	@OnItemClick(R.id.listView)
	private void onGameItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// Only the game tab opens a detail screen; position minus 2 skips the two header rows, so
		// tapping the first game at position 2 opens adapter item 0.
		if(tabGroup.getCheckedRadioButtonId() == R.id.radio1){
			Intent intent = new Intent();
			intent.setClass(rootView.getContext(), GameDetailActivity.class);
			// the list has two header rows before the first game
			intent.putExtra("extra_param",
					(GameParser.GameInfo) gameAdapter.getItem(position - 2));
			startActivity(intent);
		}
	}

	/**
	 * Shared by every showing of the guide dialog as the handler of its "know" button.
	 */
	View.OnClickListener knowClickListener = new TeachNextListener(this);
	/**
	 * Dispatches on the clicked view's id; the sign button's own listener also routes here, and
	 * ids without a branch do nothing.
	 */
	@OnClick({R.id.view_game, R.id.view_goldguess, R.id.view_task, R.id.view_invited,
		R.id.view_shake, R.id.view_tree, R.id.view_magnate,
		R.id.tv_sign, R.id.view_title_main, R.id.view_goldexcharge,
		R.id.view_film, R.id.view_more, R.id.layout_loginHint,
		R.id.view_feeexcharge})
	private void onMainButtonClick(View v) {

		Context context = v.getContext();
		
		if (v.getId() == R.id.view_feeexcharge) {
			Intent intent = new Intent();
			intent.setClass(context, GoldFeeExchargeActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.view_goldexcharge) {
			Intent intent = new Intent();
			intent.setClass(context, GoldExchargeActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.view_film) {
			Intent intent = new Intent();
			intent.setClass(context, MovieMainActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.view_title_main) {
			Intent intent = new Intent();
			intent.setClass(context, SearchListActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.layout_loginHint) {
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.view_invited) {
			Intent intent = new Intent();
			intent.setClass(context, InviteActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.view_goldguess) {
			Intent intent = new Intent();
			intent.setClass(context, GoldGuessActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.view_game) { 
			Intent intent = new Intent();
			intent.setClass(context, RoundGameFragment.class);
			startActivity(intent);
		} else if (v.getId() == R.id.view_shake) {
			Intent intent = new Intent();
			intent.setClass(context, ShakeMainActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.view_task) {
			Intent intent = new Intent();
			intent.setClass(context, TaskMainActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.tv_sign) {
			// Users with no account and no experience flag are sent to login, a user who has
			// already signed today only gets a toast, and everyone else gets the spinner and a
			// sign-in request.
			if(("".equals(userConfig.getAccount()) && !userConfig.isExperience()) || signedToday){
				if(signedToday){
					Toast.makeText(context, "今日已签到，明天再来吧，"+userConfig.getSignGoldTomorrow()+"金币等着你喔~", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, rootView.getContext().getResources().getString(R.string.loginFirst), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					startActivity(intent);
				}
			}else{
				showLoading();
				requestSignIn();
			}
		} else if (v.getId() == R.id.view_magnate) {
			Intent intent = new Intent();
			intent.setClass(context, RankingMainActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.view_tree) {
			// The tree screen needs a real account: an experience user with an empty account is
			// sent to login, unlike in the sign branch.
			if(userConfig.getAccount().length() == 0){
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
				Toast.makeText(context, rootView.getContext().getResources().getString(R.string.loginFirst), Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				intent.setClass(context, TreeMainActivity.class);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.view_more) {
			Toast.makeText(context, "敬请期待更多", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Cancels the ad, register-state and guess-notify tasks; sign-in, game-list and product-list
	 * requests are left running.
	 */
	private void cancelTasks() {
		if (adTask != null) {
			adTask.cancel(true);
		}
		if (registerStateTask != null) {
			registerStateTask.cancel(true);
		}
		if(guessNotifyTask != null){
			guessNotifyTask.cancel(true);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		cancelTasks();
	}

	@Override
	public void onResume() {
		// Stats and the sign button are redrawn from prefs on each resume, so values saved by
		// other screens show up when the user comes back.
		super.onResume();

		refreshStats();
		updateLoginHint();
		if (adReceiver == null) {
			adReceiver = new AdReceiver();
		}

		// The receiver object is created once but registered with the activity on every resume.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_AD);
		getActivity().registerReceiver(adReceiver, filter);
		
		showTeachGuide();
		loadGuessNotify();
	}

	/**
	 * Reads the cached counters from prefs under fixed keys and passes them to the two redraw
	 * methods.
	 */
	final void refreshStats(){
		updateSignInButton();
		updateStats(userConfig.getInt("todaygold"),
				userConfig.getScore(),
				userConfig.getInt("curaccumulate"),
				userConfig.getFloat("postpercent"),
				userConfig.getInt("myranking"));
	}
	
	@Override
	public void onDestroy() {
		// Unregistering a receiver that is not registered throws, so the call is wrapped to let
		// onDestroy always reach super.
		try {
			getActivity().unregisterReceiver(adReceiver);
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	/**
	 * Resets the cursor of the visible tab and reloads from index 0; if that tab's request is
	 * still running or pending, the load call does nothing.
	 */
	@Override
	public void onRefresh() {
		if(tabGroup.getCheckedRadioButtonId() == R.id.radio1){
			entertainmentStart = 0;
			entertainmentTotal = 0;
			loadEntertainment();
		}else{
			productStart = 0;
			productTotal = 0;
			loadProducts();
		}
	}

	@Override
	public void onScroll2(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Keeps the guide dialog aligned with the views as they move.
		adjustTeachGuide();
		
		// True when the last visible row reaches the end, for example first 5 plus 6 visible
		// against a total of 11; a total of 1 is excluded.
		if ((firstVisibleItem + visibleItemCount) >= totalItemCount
				&& totalItemCount != 1) {
			if (NetworkUtils.isNetworkAvailable(rootView.getContext())) {
				// More is loaded only with a network, an earlier request for the tab that has
				// finished, and a cursor still below its total, so scrolling before the first load
				// or after the last page does nothing.
				if(tabGroup.getCheckedRadioButtonId() == R.id.radio1){
					if (entertainmentTask != null) {
						if (!entertainmentTask.isRunning() && !entertainmentTask.isPending()) {
							if (entertainmentStart < entertainmentTotal) {
								listView.setFooterVisible(true);
								loadEntertainment();
							}
						}
					}
				}else{
					if (productTask != null) {
						if (!productTask.isRunning() && !productTask.isPending()) {
							if (productStart < productTotal) {
								listView.setFooterVisible(true);
								loadProducts();
							}
						}
					}
				}

			}
		}
	}

	@Override
	public void onScrollStateChanged2(AbsListView view, int scrollState) {
	}

}
