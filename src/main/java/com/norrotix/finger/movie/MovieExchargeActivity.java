/*
 * Lets a signed-in user spend gold coins on 2D or 3D tickets at the cinema passed in the
 * "extra_param" extra. onCreate reads the cinema, closes the screen if it is missing or offers
 * neither type, then builds the quantity dialog and labels and shows the starting type and price.
 * The price is always ticketCount times the chosen type's price, recomputed by selectTicketType,
 * refreshTicketView and the submit check. Submitting needs a non-blank account and a cached score
 * at least the price; it then shows a blocking loader and posts an exchange command. onResume
 * refreshes a zero or negative score, and onDestroy cancels both requests.
 */
package com.norrotix.finger.movie;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.AppConfig;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.model.CinemaParser;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.userinfo.LoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

@ContentView(R.layout.activity_movieexcharge)
public class MovieExchargeActivity extends BaseActivity {

	/** The Constant TAG. */
	private static final String TAG = "MovieExchargeActivity";
	
	@ViewInject(R.id.tv_name)
	private TextView nameText;
	@ViewInject(R.id.tv_gold)
	private TextView goldText;
	@ViewInject(R.id.tv_ticketnum)
	private TextView ticketNumText;
	@ViewInject(R.id.iv_film2d_hint)
	private ImageView film2dHint;
	@ViewInject(R.id.iv_film3d_hint)
	private ImageView film3dHint;
	@ViewInject(R.id.layout_film3d)
	private View film3dLayout;
	
	/** The user account. */
	UserPrefs userAccount;
	
	/**
	 * Replaced by each submit; only the latest request is cancelled in onDestroy.
	 */
	private HttpRequest exchangeRequest;
	
	/** The query score. */
	private HttpRequest lookScoreRequest;
	
	/** The loading dialog. */
	private ProgressCircleDialog loadingDialog;
	
	/** The cinema info. */
	private CinemaParser.Cinema cinemaInfo;
	
	/** The options2d. */
	private String[] options2d;
	
	/** The options3d. */
	private String[] options3d;
	
	/** The dialog builder. */
	private AlertDialog.Builder dialogBuilder;
	
	/** The ticket type. */
	private int ticketType = 0;
	
	/** The ticket count. */
	int ticketCount = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		// Initialize current user account.
		initUser();
		
		// Initialize cinema information.
		initData();
	}
	
	/**
	 * Initialize current user account.
	 */
	private void initUser() {
		userAccount = new UserPrefs(this);
		
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("兑换电影票");
	}
	
	/**
	 * Initialize cinema information.
	 */
	private void initData() {
		// The cinema arrives serialized under "extra_param"; a missing extra gives null.
		cinemaInfo = (CinemaParser.Cinema) getIntent().getSerializableExtra("extra_param");
		
		// A negative price marks a type the cinema does not offer; with both negative nothing can
		// be bought, so the screen closes before any view or dialog is set up. The return is
		// needed because finish does not stop this method.
		if (cinemaInfo == null) {
			Toast.makeText(this, getResources().getString(R.string.dataerror), Toast.LENGTH_SHORT).show();
			finish();
			return;
		} else if (cinemaInfo.price2d < 0 && cinemaInfo.price3d < 0) {
			Toast.makeText(this, "该影院目前无票可选", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		// Only reached for a usable cinema, so these can read cinemaInfo prices without a null
		// check.
		initDialog();
		initOptions();
		initPriceView();
	}
	
	/**
	 * Initialize dialog.
	 */
	private void initDialog() {
		// Built once and reused; each showTicketPicker sets fresh items on it before showing.
		dialogBuilder = new AlertDialog.Builder(this)
		.setTitle("请选择兑换数量")
		.setNegativeButton("取消", null);
	}
	
	/**
	 * Initialize options.
	 */
	private void initOptions() {
		options2d = new String[4];
		options3d = new String[4];
		
		// Four choices for 1 to 4 tickets; entry i is quantity i+1 times the price, so with a 2D
		// price of 30, entry 2 reads 3张（90金币）.
		for (int i = 0; i < 4; i++) {
			options2d[i] = (i + 1) + "张（" + cinemaInfo.price2d * (i + 1) + "金币）";
			options3d[i] = (i + 1) + "张（" + cinemaInfo.price3d * (i + 1) + "金币）";
		}
	}
	
	/**
	 * Show ticket picker.
	 */
	private void showTicketPicker() {
		// Type 0 uses the 2D labels, any other type the 3D ones; the list always preselects index
		// 0, one ticket, whatever ticketCount holds.
		if (ticketType == 0) {
			dialogBuilder.setSingleChoiceItems(options2d, 0, new ExchargeOptionClickListener(this));
		} else {
			dialogBuilder.setSingleChoiceItems(options3d, 0, new ExchargeOptionSelectListener(this));
		}
		dialogBuilder.show();
	}
	
	/**
	 * Initialize price view.
	 */
	private void initPriceView() {
		nameText.setText(cinemaInfo.city + " " + cinemaInfo.name);
		
		if (cinemaInfo.price2d < 0) {
			// Clicking the 3D layout in code goes through onViewClick, which checks price3d; since
			// onCreate already ruled out both prices being negative, this selects 3D.
			film3dLayout.performClick();
		} else {
			selectTicketType(0);
		}
	}
	
	/**
	 * Select ticket type.
	 *
	 * @param type the type
	 */
	private void selectTicketType(int type) {
		int price = 0;
		// Type 0 is 2D; for example 2 tickets at a 3D price of 45 show 90金币. The ticket count text
		// is not touched here.
		if (type == 0) {
			film2dHint.setVisibility(View.VISIBLE);
			film3dHint.setVisibility(View.GONE);
			price = ticketCount * cinemaInfo.price2d;
		} else {
			film2dHint.setVisibility(View.GONE);
			film3dHint.setVisibility(View.VISIBLE);
			price = ticketCount * cinemaInfo.price3d;
		}
		ticketType = type;
		goldText.setText(price + "金币");
	}
	
	/**
	 * Refresh ticket view.
	 */
	final void refreshTicketView() {
		// Meant for after ticketCount changes: it updates the count text and recomputes the price
		// for the current type so both texts agree.
		ticketNumText.setText(ticketCount + "张");
		
		int price = 0;
		if (ticketType == 0) {
			price = ticketCount * cinemaInfo.price2d;
		} else {
			price = ticketCount * cinemaInfo.price3d;
		}
		
		goldText.setText(price + "金币");
	}
	
	/**
	 * Show loading.
	 */
	private void showLoading() {
		// The dialog is made lazily once and reused; it is not cancelable, so the back key cannot
		// close it while the exchange runs.
		if (loadingDialog == null) {
			loadingDialog = new ProgressCircleDialog(this);
			loadingDialog.setCancelable(false);
		}
		
		loadingDialog.show();
	}
	
	/**
	 * 隐藏加载动画
	 */
	final void hideLoading() {
		// Does nothing if the loader was never shown; it is package-visible rather than private,
		// so code outside this class can call it.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Submit exchange.
	 */
	private void submitExchange() {
		exchangeRequest = new HttpRequest(new ExchargeResultCallback(this));
		
		JSONObject json = new JSONObject();
		// Each put has its own catch, so a failure on one key still leaves the other keys in the
		// request body.
		try {
			json.put("command", "exchangecinematicket");
		} catch (Exception e) {}
		
		try {
			json.put("clientos", "android");
		} catch (Exception e) {}
		
		try {
			json.put("version", AppConfig.VERSION);
		} catch (Exception e) {}
		
		try {
			// An empty account falls back to the device MAC value from UserPrefs as the account
			// field.
			if (userAccount.getAccount().length() == 0) {
				json.put("account", userAccount.getMac());
			} else {
				json.put("account", userAccount.getAccount());
			}
		} catch (Exception e) {}
		
		try {
			json.put("cinemaid", cinemaInfo.cinemaId);
		} catch (Exception e) {}
		
		try {
			// Type 0 is sent as "2D" and any other type as "3D", together with ticketCount as
			// "number".
			json.put("tickettype", ticketType == 0 ? "2D" : "3D");
		} catch (Exception e) {}
		
		try {
			json.put("number", ticketCount);
		} catch (Exception e) {}
		
		String url = "http://api.example/app142/";
		exchangeRequest.request(url, json.toString());
	}
	
	/**
	 * Query score.
	 */
	private void queryScore() {
		// A new score query starts only if there is none yet or the last one is neither running
		// nor pending, so repeated resumes do not stack requests.
		if (lookScoreRequest == null || (!lookScoreRequest.isRunning() && !lookScoreRequest.isPending())) {
			lookScoreRequest = new HttpRequest(new IntegralScoreCallback(this));
			
			JSONObject json = new JSONObject();
			try {
				if ("".equals(userAccount.getAccount())) {
					json.put("account", userAccount.getMac());
				} else {
					json.put("account", userAccount.getAccount());
				}
			} catch (Exception e){}
			
			try {
				json.put("command", "lookscore");
			} catch (Exception e) {}
			
			try {
				json.put("clientos", "android");
			} catch (Exception e) {}
			
			try {
				json.put("version", AppConfig.VERSION);
			} catch (Exception e) {}
			
			lookScoreRequest.request("http://api.example/app142/", json.toString());
		}
	}
	
	@OnClick({R.id.iv_left, R.id.tv_submit, R.id.layout_film2d, R.id.layout_film3d, R.id.layout_ticket_num})
	private void onViewClick(View view) {
		if (view.getId() == R.id.iv_left) {
			finish();
		} else if (view.getId() == R.id.tv_submit) {
			// An account that is blank after trimming counts as not signed in: the login screen
			// opens and no exchange is sent.
			if (userAccount.getAccount().trim().length() == 0) {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				Toast.makeText(this, getResources().getString(R.string.loginFirst), Toast.LENGTH_SHORT).show();
			} else {
				int price = 0;
				if (ticketType == 0) {
					price = ticketCount * cinemaInfo.price2d;
				} else {
					price = ticketCount * cinemaInfo.price3d;
				}
				// A local check against the cached score; for example 2 tickets at 40 need a score
				// of at least 80.
				if (userAccount.getScore() < price) {
					Toast.makeText(this, "金币不足，操作失败", Toast.LENGTH_SHORT).show();
				} else {
					// 提交兑换申请
					showLoading();
					// The loader shown just before stays up, and blocks input, until hideLoading
					// dismisses it.
					submitExchange();
				}
			}
		} else if (view.getId() == R.id.layout_film2d) {
			// Unsupported types show a toast and keep the current selection and price.
			if (cinemaInfo.price2d < 0) {
				Toast.makeText(this, "该影院暂不支持2D", Toast.LENGTH_SHORT).show();
			} else {
				selectTicketType(0);
			}
		} else if (view.getId() == R.id.layout_film3d) {
			if (cinemaInfo.price3d < 0) {
				Toast.makeText(this, "该影院暂不支持3D", Toast.LENGTH_SHORT).show();
			} else {
				selectTicketType(1);
			}
		} else if (view.getId() == R.id.layout_ticket_num) {
			showTicketPicker();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// A score of zero or less is treated as not yet known and queried on each resume, but only
		// for a signed-in account or when isExperience returns true.
		if (userAccount.getScore() <= 0) {
			if (userAccount.getAccount().length() != 0 || userAccount.isExperience()) {
				queryScore();
			}
		}
	}
	
	/**
	 * Cancel query.
	 */
	private void cancelQuery() {
		if (lookScoreRequest != null) {
			lookScoreRequest.cancel(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops any score query and exchange request, and dismisses the loading dialog, before the
		// activity is torn down.
		cancelQuery();
		// Null until the first submit, so the check avoids cancelling a request that never
		// existed.
		if (exchangeRequest != null) {
			exchangeRequest.cancel(true);
		}
		// The loader is dismissed before super.onDestroy so it does not outlive the activity's
		// window.
		hideLoading();
		super.onDestroy();
	}
}
