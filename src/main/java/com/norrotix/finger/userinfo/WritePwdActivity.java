/*
 * Screen where the user types the password received by SMS. onCreate binds the views and wires the
 * submit, resend-link and back listeners. It then sends the first message to countdownHandler,
 * reads the account from EXTRA_PARAMS and prepares a one-button message dialog. login posts a
 * login command with that account, the typed password and a device identifier; its reply goes to
 * WritePwdCallback. registerAccount posts registname with the account; its reply goes to
 * WritePwdHintCallback. showLoading and dismissLoading share one dialog that cannot be cancelled.
 */
package com.norrotix.finger.userinfo;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.GiveUpAwardDialog;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.NetworkUtils;

import org.json.JSONObject;

public class WritePwdActivity extends BaseActivity {

	public static final String EXTRA_PARAMS = "extra_params";
	public static final String EXTRA_TYPE = "extra_type";

	public static final String TYPE_REGISTER = "type_register";
	public static final String TYPE_PWD = "type_pwd";

	private ImageView backView;

	private TextView titleView;

	EditText pwdEdit;

	private TextView submitView;

	private TextView belowSubmitView;

	private static final int MAX_ATTEMPTS = 3;

	private HttpRequest requestTask;
	
	private ProgressCircleDialog loadingDialog;
	
	GiveUpAwardDialog messageDialog;

	UserPrefs userSession;
	int resendCount = 0;

	String params;

	Handler countdownHandler = new WritePwdResendHandler(
			this);

	private static final String TAG = "WritePwdActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd);
		initViews();
		setupViews();
		countdownHandler.sendEmptyMessage(1);
		readParams();
	}

	private void initViews() {
		backView = (ImageView) findViewById(R.id.iv_left);

		titleView = (TextView) findViewById(R.id.tv_title);

		pwdEdit = (EditText) findViewById(R.id.activity_pwd_content);

		submitView = (TextView) findViewById(R.id.tv_submit);

		belowSubmitView = (TextView) findViewById(R.id.tv_configbelow);
	}

	private void setupViews() {
		setupTitleBar();

		TextView smsContentLabel = (TextView) findViewById(R.id.tv_title_hint);
		TextView smsBelow = (TextView) findViewById(R.id.tv_below_hint);
		TextView smsEnterHint = (TextView) findViewById(R.id.tv_ethint);

		smsContentLabel.setText(getResources().getString(R.string.smsPwdContent));

		smsEnterHint.setText(getResources().getString(R.string.pwd));

		smsBelow.setText(getResources().getString(R.string.hint)
				+ getResources().getString(R.string.enterUserUpdatePwd));

		submitView.setText(getResources().getString(R.string.finish));
		submitView.setOnClickListener(new WritePwdSubmitListener(this));

		pwdEdit.setHint(getResources().getString(R.string.pwdHint2));
		smsBelow.setVisibility(View.VISIBLE);
		belowSubmitView.setVisibility(View.VISIBLE);
		belowSubmitView.setText(getResources().getString(R.string.noReceiverpwd));
		belowSubmitView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		belowSubmitView.setOnClickListener(new WritePwdNextListener(this));

	}

	final void showLoading() {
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

	
	private void setupTitleBar() {
		backView.setOnClickListener(new WritePwdCloseListener(this));

		titleView.setText(getResources().getString(R.string.writePwd));
	}

	private void readParams() {
		userSession = new UserPrefs(this);
		// params holds the account string from the intent; both login and registerAccount send it
		// as account.
		params = this.getIntent().getStringExtra(EXTRA_PARAMS);

		setupMessageDialog();
	}

	/**
	 * The dialog shows only its confirm button, which DialogDismissListener handles.
	 */
	private void setupMessageDialog() {
		Resources r = getResources();
		messageDialog = new GiveUpAwardDialog(this);
		messageDialog.setConfigText(r.getString(R.string.ok));
		messageDialog.setCancelVisible(false);
		messageDialog.setConfigBackground(r
				.getDrawable(R.drawable.bg_setting_submit));
		messageDialog.setHeadImage((Drawable) null);
		messageDialog.setContent("已重新发送密码，请在60秒内留意查阅短信");
		messageDialog.setConfigTextColor(r.getColor(R.color.white));
		messageDialog.setConfigClickListener(new DialogDismissListener(this));
	}

	final void login() {
		
		// Each call builds a new HttpRequest and replaces requestTask.
		requestTask = new HttpRequest(new WritePwdCallback(
				this));

		JSONObject loginParams = new JSONObject();
		try {
			loginParams.put("command", "login");
		} catch (Exception e) {

		}

		try {
			loginParams.put("clientos", "android");
		} catch (Exception e) {

		}

		try {
			loginParams.put("version", ApiActions.emptyValue);
		} catch (Exception e) {
		}
		try {
			loginParams.put("account", params);
		} catch (Exception e) {
		}

		// The device address has its colons removed; for example, a1:b2:c3 becomes a1b2c3. The
		// field is left out when the address is null or empty, and any exception also just skips
		// it.
		try {
			String devAccount = NetworkUtils.getMacAddress(this);
			if (devAccount != null && !"".equals(devAccount)) {
				loginParams.put("devaccount",
						devAccount.replace(":", ""));
			}
		} catch (Exception e) {
		}

		try {
			// The typed password is sent exactly as entered; this method does not check its
			// length.
			loginParams.put("passwd", pwdEdit.getText().toString());
		} catch (Exception e) {
		}

		requestTask.post("https://www.appserver.example/app142/",
				loginParams.toString());
	}

	/**
	 * Sends only the command, clientos, version and account fields, with no password.
	 */
	final void registerAccount() {
		requestTask = new HttpRequest(
				new WritePwdHintCallback(this));

		JSONObject registerParams = new JSONObject();
		try {
			registerParams.put("command", "registname");
		} catch (Exception e) {

		}

		try {
			registerParams.put("clientos", "android");
		} catch (Exception e) {

		}

		try {
			registerParams.put("version", ApiActions.emptyValue);
		} catch (Exception e) {

		}

		try {
			registerParams.put("account", params);
		} catch (Exception e) {

		}

		requestTask.post("http://www.appserver.example/app142/",
				registerParams.toString());
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown messages so the handler stops touching the activity after it is
		// destroyed.
		countdownHandler.removeCallbacksAndMessages(null);
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
