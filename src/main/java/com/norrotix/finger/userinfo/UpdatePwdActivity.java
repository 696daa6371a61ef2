/*
 * Runs the change-login-password screen. onCreate sets the layout, finds the views, wires the
 * close and submit listeners and one text watcher per field, and finally creates userStore.
 * submitPasswordChange posts a "passwdmodify" command with the stored account, the old password
 * and the new password, and UpdatePwdResponseCallback handles the reply. The progress-dialog
 * helpers are package-private so the listeners and callback can use them.
 */
package com.norrotix.finger.userinfo;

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
 * 修改登录密码
 * 
 */
public class UpdatePwdActivity extends BaseActivity {
	private final static String TAG ="UpdatePwdActivity";
	
	private HttpRequest httpRequest;
	
	private TextView titleView;
	private TextView confirmButton;
	
	EditText oldPwdEdit;
	EditText newPwdEdit;
	EditText confirmPwdEdit;
	
	UserPrefs userStore;
	
	private ProgressCircleDialog loadingDialog;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before initView's findViewById calls.
        setContentView(R.layout.activity_updatepwd);
        
        initView();
        initData();
        // userStore is created last, so nothing in initView or initData may read it. It is first
        // needed when submitPasswordChange runs after a click.
        initUserStore();
	}

	private void initView(){
		titleView = (TextView)findViewById(R.id.tv_title);
		oldPwdEdit = (EditText)findViewById(R.id.et_oldpwd);
		newPwdEdit = (EditText)findViewById(R.id.et_newpwd1);
		confirmPwdEdit = (EditText)findViewById(R.id.et_newpwd2);
		confirmButton = (TextView)findViewById(R.id.tv_config);
	}
	
	private void initData(){
		titleView.setText(getResources().getString(R.string.modifyloginpwd));
		titleView.setVisibility(View.VISIBLE);
		this.findViewById(R.id.iv_left).setOnClickListener(new UpdatePwdCloseListener(this));
		confirmButton.setOnClickListener(new UpdatePwdSubmitListener(this));
		
		oldPwdEdit.addTextChangedListener(new UpdatePwdOldWatcher(this));
		newPwdEdit.addTextChangedListener(new UpdatePwdNewWatcher(this));
		confirmPwdEdit.addTextChangedListener(new UpdatePwdConfirmWatcher(this));
	}
	
	/**
	 * One dialog is created lazily and reused. It is not cancellable, so only dismissLoading or
	 * onDestroy closes it.
	 */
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

	@Override
	protected void onDestroy() {
		if (loadingDialog!= null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
	
	private void initUserStore(){
		userStore = new UserPrefs(this);
	}
	
	/**
	 * The old password goes out as "passwd" and the new one as "newpasswd"; the confirm field's
	 * text is not included.
	 */
	final void submitPasswordChange(){
		httpRequest = new HttpRequest(new UpdatePwdResponseCallback(this));
		JSONObject params = new JSONObject();
		try{
			params.put("command", "passwdmodify");
		}catch(Exception e){}
		try{
			params.put("clientos", "android");
		}catch(Exception e){}
		try{
			params.put("version", ApiActions.emptyValue);
		}catch(Exception e){}
		try{
			// The account comes from stored preferences, not from any field on this screen.
			params.put("account", userStore.getAccount());
		}catch(Exception e){}
		try{
			params.put("passwd", oldPwdEdit.getText().toString());
		}catch(Exception e){}
		try{
			params.put("newpasswd", newPwdEdit.getText().toString());
		}catch(Exception e){}
		
		httpRequest.post("https://www.app-server.example/app142/", params.toString());
	}
	
}
