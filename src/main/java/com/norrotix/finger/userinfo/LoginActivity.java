/*
 * Runs the account login screen. Submitting checks that the trimmed phone text is exactly 11
 * characters and the password is 6 to 8 characters, shows a progress dialog and posts a JSON
 * "login" command, whose reply goes to LoginResponseCallback. Creating the screen clears the
 * stored user info and reads the device id once for later requests. Each resume refills the phone
 * field with the last login account. A receiver closes the screen when the registration-finish
 * broadcast arrives.
 */
package com.norrotix.finger.userinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.NetworkUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
	
	private final static String TAG = "LoginActivity";
	
	private HttpRequest httpRequest;
	
	@ViewInject(R.id.et_phonenum)
	EditText phoneEdit;
	@ViewInject(R.id.et_pwd)
	EditText pwdEdit;
	@ViewInject(R.id.tv_hint)
	private TextView hintView;
	
	UserPrefs userStore;
	private ProgressCircleDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection fills the @ViewInject fields, sets the @ContentView layout and binds the
		// @OnClick handler, so it must run before initView, which uses those fields.
		ViewUtils.inject(this);
		initView();
		initData();
	}
	
	private void initView(){
		// userStore is created here because initData and onResume both read it, and they run after
		// this.
		userStore = new UserPrefs(this);
		
		// setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
		// turned back on next.
		hintView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		hintView.getPaint().setAntiAlias(true);
		
		phoneEdit.addTextChangedListener(new LoginPhoneWatcher(this));
		pwdEdit.addTextChangedListener(new LoginPasswordWatcher(this));
		
		TextView titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setText("账号登录");
	}
	
	@OnClick({R.id.iv_left,R.id.tv_register,R.id.tv_hint,R.id.btn_submit})
	private void onButtonClick(View v){
		if(v.getId()==R.id.iv_left){
			this.finish();
		}else if(v.getId()==R.id.tv_register){
			//注册
	    	Intent intent = new Intent();
	    	intent.setClass(this, RegisterActivity.class);
	    	startActivity(intent);
		}else if(v.getId()==R.id.tv_hint){
			//找回密码
			Intent intent = new Intent();
	    	intent.setClass(this, FindPwdActivity.class);
	    	startActivity(intent);
		}else if(v.getId()==R.id.btn_submit){
			String account = phoneEdit.getText().toString();
			String pwd = pwdEdit.getText().toString();
			Resources resources = getResources();
			// The check uses the trimmed text, so " 1381234567 " (10 digits plus spaces) is
			// rejected. The request still sends the untrimmed text.
			if(account.trim().length()!=11){
				Toast.makeText(this, ""+resources.getString(R.string.enterElevenPhone), Toast.LENGTH_SHORT).show();
			}else if(pwd.length()<6||pwd.length()>8){
				Toast.makeText(this, ""+resources.getString(R.string.enterRightPwd), Toast.LENGTH_SHORT).show();
			}else{
				// The dialog is shown before the request goes out; the response callback is
				// expected to call dismissLoading.
				showLoading();
				submitLogin();
			}
		}
	}
	
	private String deviceId = "";
	
	//注册成功后，界面结束
	private FinishReceiver finishReceiver;
	private void initData(){
		finishReceiver = new FinishReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RegisterActivity.ACTION_REGISTER_FINISH);
	    registerReceiver(finishReceiver, filter);
	    // deviceId is read once here and reused by every later submitLogin call.
	    deviceId = NetworkUtils.getDeviceId(this);
	    // Stored user info is cleared each time this activity is created, before the user has
	    // submitted anything.
	    userStore.clearUserInfo(this);
	}
	
	/**
	 * Closes this screen when ACTION_REGISTER_FINISH is broadcast, for example by WritePwdCallback
	 * after a successful password write.
	 */
	class FinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
	       final String action = intent.getAction();
	       if (RegisterActivity.ACTION_REGISTER_FINISH.equals(action)) {
	    	   LoginActivity.this.finish();
	       }
		}
    }
	
	/**
	 * One dialog is created lazily and reused. It is not cancellable, so only dismissLoading or
	 * onDestroy closes it.
	 */
	private void showLoading() {
        if (loadingDialog == null) {
        	loadingDialog = new ProgressCircleDialog(this);
        	loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }
	
	/**
	 * Package-private so the response callback can reach it; it does nothing if the dialog was
	 * never created.
	 */
	final void dismissLoading() {
        if (loadingDialog != null) {
        	loadingDialog.dismiss();
        }
    }	

	private void submitLogin() {
		// Each submit builds a fresh HttpRequest tied to a new callback and replaces the previous
		// reference.
		httpRequest = new HttpRequest(new LoginResponseCallback(this));
		JSONObject params = new JSONObject();
		// Each put has its own try block, so a failure on one key skips only that key and the
		// others are still sent.
		try{
			params.put("command", "login");
		}catch(Exception e){}
		try{
			params.put("clientos", "android");
		}catch(Exception e){}
		try{
			params.put("version", ApiActions.emptyValue);
		}catch(Exception e){}
		try{
			params.put("account", phoneEdit.getText().toString());
		}catch(Exception e){}
		try{
			// devaccount is added only for a non-empty id, with colons removed: "AA:BB:CC" becomes
			// "AABBCC".
			if(deviceId!=null&&deviceId.length()!=0){
				params.put("devaccount", deviceId.replace(":", ""));
			}
		}catch(Exception e){}
		try{
			params.put("passwd", pwdEdit.getText().toString());
		}catch(Exception e){}
		httpRequest.post("https://www.app-server.example/app142/", params.toString());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate, so the field is refilled every time the screen comes
		// back. Setting the selection moves the cursor after the last character.
		phoneEdit.setText(userStore.getLastLoginAccount());
		phoneEdit.setSelection(phoneEdit.getText().toString().length());
	}
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed and the receiver that initData registered is unregistered before
		// super.onDestroy.
		if (loadingDialog!= null) {
			loadingDialog.dismiss();
		}
		if(finishReceiver!=null){
			unregisterReceiver(finishReceiver);
		}
		super.onDestroy();
	}

}
