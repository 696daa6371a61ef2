/*
 * Settings menu whose layout, annotated views and click handler are bound by xUtils via
 * ViewUtils.inject. On create it builds the update dialog and posts a checkversion request. When a
 * newer version exists, CheckVersionCallback fills latestUpgradeUrl and shows updateNewView, and
 * the check-update row then opens the dialog. Clears run on worker threads and finish through the
 * shared CleanHandler. The login row label is refreshed on every resume.
 */
package com.norrotix.finger.setting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.GiveUpAwardDialog;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.AppUtil;
import com.norrotix.finger.userinfo.LoginActivity;
import com.norrotix.finger.userinfo.UserInfoActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

	private static final String TAG = SettingActivity.class.getSimpleName();

	UserPrefs userManager;

	@ViewInject(R.id.tv_loginOrLogout)
	private TextView loginOrLogoutView;

	@ViewInject(R.id.tv_update_new)
	TextView updateNewView;

	private ProgressCircleDialog loadingDialog;

	/**
	 * UpdateDismissListener and UpdateDownloadListener also read it; its from field carries the
	 * URL to open.
	 */
	GiveUpAwardDialog updateDialog;

	private HttpRequest pendingRequest;

	private HttpRequest checkVersionRequest;

	/**
	 * Null until the version check finds a newer release; null or empty means the menu reports the
	 * app as current.
	 */
	String latestUpgradeUrl;

	private boolean checkingUpdate = false;

	/**
	 * Built during construction on the main thread, so the no-argument Handler binds to the main
	 * looper and messages from the clear threads run UI code there.
	 */
	Handler handler = new CleanHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first, since it sets the content view and fills the annotated fields the later
		// steps use.
		ViewUtils.inject(this);
		// initViews comes before initData because checkVersion reads userManager.
		initViews();
		initData();
	}

	private void initViews() {
		userManager = new UserPrefs(this);
		((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.setting));
	}

	private void initData() {
		initUpdateDialog();
		checkVersion();
	}

	private void initUpdateDialog() {
		updateDialog = new GiveUpAwardDialog(this);
		updateDialog.setContent(getResources().getString(R.string.versiondownhint1));
		// The config button is labelled cancel and only dismisses. The cancel button is labelled
		// update-now and opens the download URL, as wired by the two listeners below.
		updateDialog.setConfigText(getResources().getString(R.string.cancel));
		updateDialog.setCancelText(getResources().getString(R.string.updatenow));
		updateDialog.setConfigBackground(getResources().getDrawable(R.drawable.bg_config));
		updateDialog.setCancelBackground(getResources().getDrawable(R.drawable.bg_setting_submit));
		updateDialog.setCancelable(false);
		updateDialog.setHeadImage((Drawable) null);
		updateDialog.setConfigClickListener(new UpdateDismissListener(this));
		updateDialog.setCancelClickListener(new UpdateDownloadListener(this));
		updateDialog.getWindow().setWindowAnimations(R.style.dialogAnimationNullStyle);
	}

	private void refreshLoginState() {
		if ("".equals(userManager.getAccount())) {
			loginOrLogoutView.setText(getResources().getString(R.string.login));
		} else {
			loginOrLogoutView.setText(getResources().getString(R.string.logout));
		}
	}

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

	@OnClick({ R.id.iv_left, R.id.layout_checkupdate, R.id.layout_account_setting, R.id.tv_clear, R.id.tv_about,
			R.id.tv_loginOrLogout, R.id.tv_clearapp })
	private void onMenuClick(View v) {
		if (v.getId() == R.id.layout_checkupdate) {
			// A check that found no newer version leaves this null, so the toast says the app is
			// up to date. After a hit, the URL is copied into updateDialog.from for the download
			// listener.
			if (latestUpgradeUrl == null || "".equals(latestUpgradeUrl)) {
				Toast.makeText(SettingActivity.this, getResources().getString(R.string.isLastVersion),
						Toast.LENGTH_SHORT).show();
			} else {
				updateDialog.from = latestUpgradeUrl;
				updateDialog.show();
			}
		} else if (v.getId() == R.id.tv_loginOrLogout) {
			// A non-empty account logs out behind the loading dialog. Otherwise the row opens
			// LoginActivity, and onResume updates the label on return.
			if (!"".equals(userManager.getAccount())) {
				showLoading();
				logout();
			} else {
				Intent b = new Intent();
				b.setClass(SettingActivity.this, LoginActivity.class);
				startActivity(b);
			}
		} else if (v.getId() == R.id.tv_about) {
			Intent b = new Intent();
			b.setClass(SettingActivity.this, AboutUs.class);
			startActivity(b);
		} else if (v.getId() == R.id.tv_clear) {
			showLoading();
			// Clearing runs off the main thread; ClearCacheRunnable posts message 3 to handler,
			// which hides the dialog.
			new Thread(new ClearCacheRunnable(this)).start();
		} else if (v.getId() == R.id.layout_account_setting) {
			if (userManager.getAccount().length() == 0) {
				Toast.makeText(SettingActivity.this, getResources().getString(R.string.loginFirst),
						Toast.LENGTH_SHORT).show();
				Intent b = new Intent();
				b.setClass(SettingActivity.this, LoginActivity.class);
				startActivity(b);
			} else {
				Intent b = new Intent();
				b.setClass(SettingActivity.this, UserInfoActivity.class);
				startActivity(b);
			}
		} else if (v.getId() == R.id.tv_clearapp) {
			showLoading();
			// 清空app目录
			new Thread(new ClearAppRunnable(this)).start();
		} else if (v.getId() == R.id.iv_left) {
			finish();
		}
	}

	private void checkVersion() {
		checkVersionRequest = new HttpRequest(new CheckVersionCallback(this));
		JSONObject json = new JSONObject();
		// Each field has its own try, so one failure only drops that key.
		try {
			json.put("command", "checkversion");
		} catch (Exception e) {
		}
		try {
			json.put("clientos", "android");
		} catch (Exception e) {
		}
		try {
			json.put("version", ApiActions.emptyValue);
		} catch (Exception e) {
		}
		try {
			if ("".equals(userManager.getAccount())) {
				json.put("account", userManager.getMac());
			} else {
				json.put("account", userManager.getAccount());
			}
		} catch (Exception e) {
		}
		try {
			json.put("clienttype", "android");
		} catch (Exception e) {
		}
		try {
			// Same "version" key as above. JSONObject.put replaces the earlier value, so the
			// installed version name is what gets sent.
			json.put("version", AppUtil.getVersionName(this));
		} catch (Exception e) {
		}
		checkVersionRequest.post("http://www.service.example/app142/", json.toString());
	}

	private void logout() {
		// This request is local and not stored in a field, so cancelRequests does not reach it.
		HttpRequest request = new HttpRequest(new SettingRequestCallback(this));
		JSONObject json = new JSONObject();
		try {
			json.put("command", "logout");
		} catch (Exception e) {
		}
		try {
			json.put("clientos", "android");
		} catch (Exception e) {
		}
		try {
			json.put("version", ApiActions.emptyValue);
		} catch (Exception e) {
		}
		try {
			if ("".equals(userManager.getAccount())) {
				json.put("account", userManager.getMac());
			} else {
				json.put("account", userManager.getAccount());
			}
		} catch (Exception e) {
		}
		request.post("http://www.service.example/app142/", json.toString());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so the label reflects a login or logout done in another activity.
		refreshLoginState();
	}

	@Override
	protected void onDestroy() {
		hideLoading();
		cancelRequests();
		super.onDestroy();
	}

	private void cancelRequests() {
		if (pendingRequest != null) {
			pendingRequest.cancel(true);
		}
		if (checkVersionRequest != null) {
			checkVersionRequest.cancel(true);
		}
	}

}
