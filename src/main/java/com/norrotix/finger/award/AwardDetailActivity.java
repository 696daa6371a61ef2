/*
 * Shows one award passed in the intent under "extra_param": its name, detail, popularity, date
 * range, rule and image, plus an action button whose label and style depend on the award's type
 * and status. The back, home, share and action views all share one click listener. For "recharge"
 * awards the claim state is queried again on every resume. Claiming posts a request whose reply
 * goes to a separate callback, which reaches this activity through its package-visible members.
 * Both requests send the stored account, or the device MAC when no account is stored.
 */
package com.norrotix.finger.award;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.model.AwardParser.Award;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.DateUtil;
import com.norrotix.finger.userinfo.LoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Iterator;

import org.json.JSONObject;

@ContentView(R.layout.activity_flexibledetail)
public class AwardDetailActivity extends BaseActivity {
	private static final String TAG = "AwardDetailActivity";

	@ViewInject(R.id.tv_name)
	private TextView nameText;
	@ViewInject(R.id.tv_detail)
	private TextView detailText;
	@ViewInject(R.id.tv_activity_time)
	private TextView timeText;
	@ViewInject(R.id.tv_shake)
	TextView actionText;
	@ViewInject(R.id.tv_popularity)
	private TextView popularityText;
	@ViewInject(R.id.img)
	ImageView awardImage;
	@ViewInject(R.id.tv_rule)
	private TextView ruleText;
	@ViewInject(R.id.iv_right1)
	private ImageView homeIcon;
	@ViewInject(R.id.iv_right)
	private ImageView shareIcon;

	/**
	 * Null when the intent carries no "extra_param" award; fillViews, the image load in initData
	 * and the state query in onResume all skip their work then.
	 */
	Award awardInfo;
	private UserPrefs userPrefs;

	private ProgressCircleDialog loadingDialog;

	/**
	 * Kept so requestState can tell whether its last request is still running or pending and not
	 * start a second one.
	 */
	private HttpRequest stateRequest;
	private HttpRequest awardRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
		initData();
	}

	private void initView() {
		userPrefs = new UserPrefs(this);
		findViewById(R.id.iv_left).setOnClickListener(clickListener);
		((TextView) findViewById(R.id.tv_title)).setText(""
				+ getResources().getString(R.string.goodshow));
		homeIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_home_middle));
		homeIcon.setOnClickListener(clickListener);
		shareIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.share2));
		shareIcon.setOnClickListener(clickListener);
		// A 100-pixel floor keeps the image area from collapsing before the picture arrives.
		awardImage.setMinimumHeight(100);
	}

	private void initData() {
		awardInfo = (Award) getIntent().getSerializableExtra(
				"extra_param");
		// fillViews runs ahead of the null check below because it makes its own check.
		fillViews();
		if (awardInfo != null) {
			// Prefer the banner image, fall back to the picture
			String url = awardInfo.bannerImage;
			if (awardInfo.bannerImage == null
					|| "".equals(awardInfo.bannerImage)) {
				url = awardInfo.picture;
			}

			// The loader is a process-wide singleton, so it gets its default configuration only
			// the first time any screen reaches here.
			final ImageLoader imageLoader = ImageLoader.getInstance();
			if (!imageLoader.isInited()) {
				imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			}
			imageLoader.displayImage(url, awardImage, new AwardImageLoadListener(this));
		}
	}

	private void showLoading() {
		// Built lazily once and reused; being non-cancelable, it cannot be dismissed by the user
		// while a request is in flight.
		if (loadingDialog == null) {
			loadingDialog = new ProgressCircleDialog(this);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	/**
	 * Package-visible so callbacks in this package can close the dialog; it does nothing if
	 * showLoading never ran.
	 */
	final void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Created with the instance, before onCreate, so it already exists when initView and fillViews
	 * attach it.
	 */
	View.OnClickListener clickListener = new AwardDetailClickListener(this);

	private void fillViews() {
		if (awardInfo != null) {
			nameText.setText("" + awardInfo.name);
			detailText.setText("" + awardInfo.detail);
			popularityText.setText(String.format(getResources().getString(
					R.string.popularity2), awardInfo.popularity));
			// Both dates are reformatted to a year-month-day pattern and joined with a hyphen, and
			// the joined text goes through Html.fromHtml, so any markup in it is rendered.
			String start = DateUtil.reformatDate(awardInfo.startDate,
					"yyyy年MM月dd日");
			String end = DateUtil.reformatDate(awardInfo.endDate, "yyyy年MM月dd日");
			timeText.setText(Html.fromHtml(start + "-" + end));
			ruleText.setText("" + awardInfo.rule);

			// The type sets the default label, and recharge awards are also grayed and padded
			// here. The status check below runs afterwards and can overwrite label, background and
			// padding. Example: a "signin" award with status "finish" ends with the finished
			// label, a gray background and no click listener.
			if ("recharge".equals(awardInfo.type)) {
				actionText.setText(""
						+ getResources().getString(R.string.getAwardnow));
				actionText.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_gray2));
				actionText.setPadding(24, 8, 24, 8);
			} else if ("signin".equals(awardInfo.type)) {
				actionText.setText(""
						+ getResources().getString(R.string.goAndSign));
			} else {
				actionText.setText(""
						+ getResources().getString(R.string.goAndPartake));
			}

			if ("notstart".equals(awardInfo.status)) {
				actionText.setText(""
						+ getResources().getString(R.string.activity_nostart));
				actionText.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_gray2));
				actionText.setPadding(24, 8, 24, 8);
			} else if ("finish".equals(awardInfo.status)) {
				actionText.setText(""
						+ getResources().getString(R.string.activity_finish));
				actionText.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_gray2));
				actionText.setPadding(24, 8, 24, 8);
			} else {
				// Only an award whose status is neither "notstart" nor "finish" gets the click
				// listener, so the button stays inert in those two cases.
				actionText.setOnClickListener(clickListener);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just the first, so coming back from login or from another
		// screen refreshes the state.
		if (awardInfo != null && "recharge".equals(awardInfo.type)) {
			requestState();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
		hideLoading();
		super.onDestroy();
	}

	// Copies every JSON entry into the intent; returns whether "extra_param" was among them
	final boolean applyParams(String extraJsonString, Intent intent) {
		// Each number or boolean goes in with its own Java type; anything else, including strings,
		// nested objects and arrays, is stored as its toString text.
		boolean containsExtraParam = false;
		// A malformed string or any failure ends the loop early; entries copied before that stay
		// in the intent, and the flag keeps whatever it held so far.
		try {
			JSONObject jsonObject = new JSONObject(extraJsonString);
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				Object obj = jsonObject.get(key);
				if (obj instanceof Integer) {
					intent.putExtra(key, (Integer) obj);
				} else if (obj instanceof Float) {
					intent.putExtra(key, (Float) obj);
				} else if (obj instanceof Double) {
					intent.putExtra(key, (Double) obj);
				} else if (obj instanceof Long) {
					intent.putExtra(key, (Long) obj);
				} else if (obj instanceof Boolean) {
					intent.putExtra(key, (Boolean) obj);
				} else {
					// The flag is set only when "extra_param" reaches this string branch; a
					// numeric or boolean value under that key is still put in but not counted.
					if ("extra_param".equals(key)) {
						containsExtraParam = true;
					}
					intent.putExtra(key, obj.toString());
				}
			}
		} catch (Exception e) {
		}

		return containsExtraParam;
	}

	final void openRecharge() {
		// An empty stored account means no login: the login screen opens with a toast, and no
		// request is sent.
		if ("".equals(userPrefs.getAccount())) {
			Intent intent = new Intent();
			intent.setClass(AwardDetailActivity.this, LoginActivity.class);
			startActivity(intent);
			Toast.makeText(
					this,
					getResources().getString(R.string.loginFirst),
					Toast.LENGTH_SHORT).show();
		} else {
			// requestAward does not hide the dialog again; it stays up until hideLoading is called
			// or the activity is destroyed.
			showLoading();
			requestAward();
		}
	}

	private void requestState() {
		// Skip while a previous state request is still in progress
		if (stateRequest != null
				&& (stateRequest.isRunning() || stateRequest.isPending())) {
			return;
		}

		// The field is replaced only after the guard, so a request that has finished is dropped in
		// favour of the new one.
		stateRequest = new HttpRequest(new AwardStateCallback(this));
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command",
					"lookfreeawardstate");
		} catch (Exception e) {
		}

		try {
			// Falls back to the device MAC from prefs when no account is stored, so the state can
			// be queried before login.
			if ("".equals(userPrefs.getAccount())) {
				jsonObject.put("account", userPrefs.getMac());
			} else {
				jsonObject.put("account", userPrefs.getAccount());
			}
		} catch (Exception e) {
		}

		try {
			jsonObject.put("clientos", "android");
		} catch (Exception e) {
		}

		try {
			jsonObject.put("version", ApiActions.emptyValue);
		} catch (Exception e) {
		}

		stateRequest.post("http://www.service-host.example/app142/", jsonObject.toString());
	}

	private void requestAward() {
		// Unlike requestState, this has no in-flight check; openRecharge shows the non-cancelable
		// loading dialog just before calling it.
		awardRequest = new HttpRequest(new ExchangeCallback(this));
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command",
					"getfreeaward");
		} catch (Exception e) {
		}
		try {
			// awardInfo must be non-null here, as it is dereferenced without a check.
			jsonObject.put("type", awardInfo.type);
		} catch (Exception e) {
		}
		try {
			if ("".equals(userPrefs.getAccount())) {
				jsonObject.put("account", userPrefs.getMac());
			} else {
				jsonObject.put("account", userPrefs.getAccount());
			}
		} catch (Exception e) {
		}

		try {
			jsonObject.put("clientos", "android");
		} catch (Exception e) {
		}

		try {
			jsonObject.put("version", ApiActions.emptyValue);
		} catch (Exception e) {
		}

		awardRequest.post("http://www.service-host.example/app142/", jsonObject.toString());
	}
}
