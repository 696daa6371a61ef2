/*
 * Takes a phone number for registration or for changing the bound number. The operation type comes
 * from the EXTRA_TYPEOP intent extra; when it is absent or empty, the register button text and
 * title are applied. checkAccountName posts a "registname" command handled by
 * RegisterResponseCallback. requestChangePhone posts a "changetelnumber" command handled by
 * ResetPwdResponseCallback. openAccountActivation passes the entered number to
 * AccountActivationActivity. The screen closes itself on the ACTION_REGISTER_FINISH broadcast,
 * which it also defines for the other screens.
 */
package com.norrotix.finger.userinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;

import org.json.JSONObject;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends BaseActivity {

	private final static String TAG = "RegisterActivity";

	private HttpRequest httpRequest;
	
	private TextView titleView;

	EditText phoneEdit;
	private TextView nextButton;
	private ProgressCircleDialog loadingDialog;
	
	//用户保存相关
	UserPrefs userStore;
	
	//操作类别，该字段保存类别
	String typeOp;
	
	/**
	 * This key is read in initData into typeOp, and TYPE_CHANGE_PHONE is a value callers can put
	 * under it.
	 */
	public final static String EXTRA_TYPEOP = "extra_typeop";
	
	//更改手机
	public final static String TYPE_CHANGE_PHONE = "type_changephone";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before initView, because its findViewById calls return null
		// otherwise.
		setContentView(R.layout.activity_register);
		
		initView();
		initData();
	}
    
	private void initView(){
		// requestChangePhone reads the current account from this store.
		userStore = new UserPrefs(this);
		//左边关闭按钮
		findViewById(R.id.iv_left).setOnClickListener(new RegisterCloseListener(this));
		//标题
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("注册/或绑定手机号");
		//手机文本框
		phoneEdit = (EditText)findViewById(R.id.et_phonenum);
		//提交按钮
		nextButton = (TextView)findViewById(R.id.btn_next);
		nextButton.setOnClickListener(new RegisterSubmitListener(this));
	}
	
	//注册成功后，界面结束
	private FinishReceiver finishReceiver;
	
	private void initData(){
		Intent intent = getIntent();
		// typeOp is null when the launching intent has no such extra.
		typeOp = intent.getStringExtra(EXTRA_TYPEOP);
		
		finishReceiver = new FinishReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RegisterActivity.ACTION_REGISTER_FINISH);
	    // The receiver registered here is unregistered in onDestroy, so the two calls stay paired.
	    registerReceiver(finishReceiver, filter);
	    // For a null or empty typeOp, the register texts are set. Any other value keeps the title
	    // from initView and the button text from the layout.
	    if(typeOp==null||"".equals(typeOp)){
	    	//注册
	    	nextButton.setText(getResources().getString(R.string.register));
	    	titleView.setText("注册/或绑定手机号");
	    }
	}
	
	/**
	 * Finishes this screen when ACTION_REGISTER_FINISH arrives, for example after WritePwdCallback
	 * reports success.
	 */
	class FinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
	       final String action = intent.getAction();
	       if (RegisterActivity.ACTION_REGISTER_FINISH.equals(action)) {
	    	   RegisterActivity.this.finish();
	       }
		}
    }
	
	/**
	 * The same action string is matched by the receivers here and in LoginActivity and is sent by
	 * WritePwdCallback.
	 */
	public final static String ACTION_REGISTER_FINISH = "action_register_finish";
	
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
	
	/**
	 * The phone text is passed unmodified under the "extra_params" key.
	 */
	final void openAccountActivation(){
		Intent intent = new Intent();
		intent.setClass(this, AccountActivationActivity.class);
		intent.putExtra("extra_params", phoneEdit.getText().toString());
		startActivity(intent);
	}
	
	final void checkAccountName() {
		// The request is kept in a field, and RegisterResponseCallback decides what follows the
		// reply.
		httpRequest = new HttpRequest(new RegisterResponseCallback(this));
		JSONObject params = new JSONObject();
		try{
			params.put("command", "registname");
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
		httpRequest.post("https://www.app-server.example/app142/", params.toString());
	}
	
	//修改手机号
	final void requestChangePhone(){
		// This request uses a local reference rather than the httpRequest field.
		HttpRequest changeRequest = new HttpRequest(new ResetPwdResponseCallback(this));
		JSONObject params = new JSONObject();
		try{
			params.put("command", "changetelnumber");
		}catch(Exception e){}
		try{
			params.put("clientos", "android");
		}catch(Exception e){}
		try{
			params.put("version", ApiActions.emptyValue);
		}catch(Exception e){}
		try{
			// The old number comes from the stored account and the new one from the text field.
			params.put("account", userStore.getAccount());
		}catch(Exception e){}
		try{
			params.put("newaccount", phoneEdit.getText().toString());
		}catch(Exception e){}
		changeRequest.post("https://www.app-server.example/app142/", params.toString());
	}
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed and the receiver unregistered before super.onDestroy.
		if (loadingDialog!= null) {
			loadingDialog.dismiss();
		}
		if(finishReceiver!=null){
			unregisterReceiver(finishReceiver);
		}
		super.onDestroy();
	}
}
