/*
 * Second step of a password reset. The screen takes an account and an auth code from its launch
 * intent and reads a new password from the first of two fields. It then posts a resetpassword
 * command with all three. The confirm button goes to PwdValidateListener, the back icon to
 * VerifyCloseListener, and the server reply to NewPwdResponseHandler. showLoading and
 * dismissLoading share one progress dialog that is created on first use and cannot be cancelled.
 */
package com.norrotix.finger.userinfo;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;

import org.json.JSONObject;

/**
 * 修改密码-验证密码
 * 
 * 
 */
public class VelidatePwdActivity extends BaseActivity {

	public static final String EXTRA_ACCOUNT = "extra_account";
	public static final String EXTRA_AUTHCODE = "extra_authcode";
	public static final int REQUEST_RESET_PASSWORD = 2000;

	private static final String TAG = "VelidatePwd";

	EditText newPwdEdit;
	EditText confirmPwdEdit;

	private String account;
	private String authCode;

	private HttpRequest resetTask;

	private ProgressCircleDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validatepwd);
		initViews();
		initListeners();
		readIntentExtras();
	}

	private void initViews() {
		newPwdEdit = (EditText) findViewById(R.id.et_newpwd1);
		confirmPwdEdit = (EditText) findViewById(R.id.et_newpwd2);
	}

	private void initListeners() {
		findViewById(R.id.iv_left).setOnClickListener(
				new VerifyCloseListener(this));

		findViewById(R.id.tv_config).setOnClickListener(
				new PwdValidateListener(this));
		((TextView) findViewById(R.id.tv_title)).setText("设置新密码");
	}

	private void readIntentExtras() {
		// A missing extra leaves the field null; org.json's put with a null value removes the key,
		// so that key is then left out of the request.
		account = this.getIntent().getStringExtra(EXTRA_ACCOUNT);
		authCode = this.getIntent().getStringExtra(EXTRA_AUTHCODE);
	}

	final void showLoading() {
		// Created on first use and reused afterwards; setCancelable(false) stops the back key from
		// closing it while a request runs.
		if (loadingDialog == null) {
			loadingDialog = new ProgressCircleDialog(this);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	final void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/***
	 * 提交新密码
	 */
	final void submitNewPassword() {

		// Each call builds a new HttpRequest and replaces resetTask.
		resetTask = new HttpRequest(new NewPwdResponseHandler(this));

		JSONObject resetPwdParams = new JSONObject();
		try {
			resetPwdParams.put("command", "resetpassword");
		} catch (Exception e) {

		}

		try {
			resetPwdParams.put("clientos", "android");
		} catch (Exception e) {

		}

		try {
			resetPwdParams.put("version", ApiActions.emptyValue);
		} catch (Exception e) {

		}

		try {
			resetPwdParams.put("account", account);
		} catch (Exception e) {

		}

		try {
			resetPwdParams.put("authcode", authCode);
		} catch (Exception e) {

		}

		try {
			// Only the first password field is sent; this method does not read confirmPwdEdit.
			resetPwdParams.put("password", newPwdEdit.getText()
					.toString());
		} catch (Exception e) {

		}

		resetTask.post("https://www.appserver.example/app142/", resetPwdParams.toString());
	}

}
