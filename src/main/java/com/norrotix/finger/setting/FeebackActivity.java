/*
 * Collects free-text feedback and posts it as a JSON "feedback" command. The submit listener
 * validates the input and calls showLoading, then submitFeedback. The reply goes to
 * FeebackResponseCallback, which hides the dialog and either finishes the activity or toasts a
 * reason. The loading dialog is created lazily once and reused.
 */
package com.norrotix.finger.setting;

import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.AppUtil;
import com.norrotix.finger.framework.net.NetworkUtils;

import org.json.JSONObject;

public class FeebackActivity extends BaseActivity {

	private static final String TAG = FeebackActivity.class.getSimpleName();
	/* 反馈内容 */
	EditText contentEditText;

	UserPrefs userManager;

	private HttpRequest httpRequest;

	private ProgressCircleDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feeback);
		initContentView();
		initListeners();
	}

	private void initContentView() {
		contentEditText = (EditText) findViewById(R.id.et_content);
	}

	private void initListeners() {
		// Created here, before any click can reach the submit listener, which reads account and
		// MAC from it.
		userManager = new UserPrefs(this);
		findViewById(R.id.iv_left).setOnClickListener(new FeebackCloseListener(this));
		findViewById(R.id.tv_submit).setOnClickListener(new FeebackSubmitListener(this));
		((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.feeback));
	}

	final void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressCircleDialog(this);
			// The cancel listener does nothing, so cancelling the dialog leaves the request in
			// flight running.
			loadingDialog.setOnCancelListener(new FeebackCancelListener(this));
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
		// hideLoading is a no-op when the dialog was never created.
		hideLoading();
		super.onDestroy();
	}

	/* 提交意见反馈 */
	final void submitFeedback() {
		httpRequest = new HttpRequest(new FeebackResponseCallback(this));
		JSONObject json = new JSONObject();
		// Each put has its own try, so a failing field only drops that key and the rest are still
		// sent.
		try {
			json.put("command", "feedback");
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
			// A user whose account is the empty string is identified by the MAC stored in
			// UserPrefs instead.
			if ("".equals(userManager.getAccount())) {
				json.put("account", userManager.getMac());
			} else {
				json.put("account", userManager.getAccount());
			}
		} catch (Exception e) {
		}
		try {
			json.put("content", contentEditText.getText().toString());
		} catch (Exception e) {
		}
		try {
			json.put("netenv", NetworkUtils.getNetworkType(this));
		} catch (Exception e) {
		}
		try {
			json.put("mobilemodel", Build.MODEL);
		} catch (Exception e) {
		}
		try {
			json.put("appversion", AppUtil.getVersionName(this));
		} catch (Exception e) {
		}
		httpRequest.post("http://www.service.example/app142/", json.toString());
	}

}
