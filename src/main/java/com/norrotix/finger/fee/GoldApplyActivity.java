/*
 * A form for submitting a purchase order number to ask for gold to be returned. Submitting
 * requires a logged-in account and a non-empty order number; it then shows a non-cancelable
 * spinner and sends the applybuyorder command, with GoldApplyCallback given this activity. The
 * remaining buttons open the gold record screen (login required) or help pages in HelpWebActivity.
 */
package com.norrotix.finger.fee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.setting.HelpWebActivity;
import com.norrotix.finger.userinfo.LoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

@ContentView(R.layout.activity_goldapply)
public class GoldApplyActivity extends BaseActivity {

	private static final String TAG = "GoldApplyActivity";

	@ViewInject(R.id.et_num)
	private EditText orderNumberInput;
	
	/**保存登录信息用的*/
	private UserPrefs userSession;
	/**申请金币转入的任务*/
	private HttpRequest applyTask;
	
	
	private ProgressCircleDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		initViews();
	}
	
	private void initViews() {
		userSession = new UserPrefs(this);
		
		//设置标题
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("申请金币返还");
		
		//设置右上角的问号
		ImageView rightView=(ImageView) findViewById(R.id.iv_right);
		rightView.setVisibility(View.VISIBLE);
		// Turns the top-right image into a question-mark button; a tap on it is handled by
		// onViewClicked and opens the rules page.
		rightView.setImageDrawable(getResources().getDrawable(R.drawable.bg_goldreturn_q));
	}
	
	/**
	 * Built lazily and reused. Because it is non-cancelable, the back key cannot close it while
	 * the request runs.
	 */
	private void showLoading() {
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

	@Override
	protected void onDestroy() {
		hideLoading();
		// Also drops the reference, so the destroyed activity no longer holds the dialog.
		loadingDialog = null;
		super.onDestroy();
	}

	/**
	 * 提交申请金币的订单号
	 * */
	private void submitOrder() {
		// Repeated submits while a request is pending or running do not create a second request.
		if(applyTask == null || (!applyTask.isRunning() && !applyTask.isPending())){
			applyTask = new HttpRequest(new GoldApplyCallback(this));
			
			JSONObject request = new JSONObject();
			try {
				request.put("command", "applybuyorder");
			} catch (Exception e) {
			}
			try {
				request.put("clientos", "android");
			} catch (Exception e) {
			}
			try {
				request.put("version", ApiActions.emptyValue);
			} catch (Exception e) {
			}
			try {
				request.put("account", userSession.getAccount());
			} catch (Exception e) {
			}
			//订单号
			try {
				// The order number is sent exactly as typed. The only check on it is the length()
				// == 0 test in onViewClicked.
				request.put("orderno", orderNumberInput.getText().toString() );
			} catch (Exception e) {
			}
			
			applyTask.send("http://www.api-server.example/app142/", request.toString());
		}
	}
	
	@OnClick({R.id.iv_left,R.id.tv_noOrder,R.id.iv_right,R.id.tv_applySubmit,R.id.tv_checkProgress})
	private void onViewClicked(View view){
		
		// The view's context is this activity, and it is used for the toasts and intents below.
		Context context = view.getContext();
		
		if(view.getId() == R.id.iv_left){
			finish();
		}else if(view.getId() == R.id.tv_applySubmit) {
			//先检查登录情况
			if(userSession.getAccount().length() == 0) {
				Toast.makeText(context, getResources().getString(R.string.loginFirst), 
				Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}else{
				//查看订单号是否为空
				if(orderNumberInput.getText().toString().length() == 0) {
					Toast.makeText(context, "订单号不能为空", 
					Toast.LENGTH_SHORT).show();
				}else{
					showLoading();
					submitOrder();
				}
			}
		}else if(view.getId() == R.id.tv_checkProgress) {
			//先检查登录情况
			if(userSession.getAccount().length() == 0) {
				Toast.makeText(context, getResources().getString(R.string.loginFirst), 
				Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}else{
				//跳转金币记录界面
				Intent intent=new Intent();
				intent.setClass(context, GoldRecordActivity.class);
				startActivity(intent);
			}
		}else if(view.getId() ==R.id.tv_noOrder){
			Intent intent = new Intent();
			intent.setClass(this,HelpWebActivity.class);
			String path="http://www.api-server.example/app/help/orderNumber_main.html"; 
			// HelpWebActivity receives the page address under "extra_param".
			intent.putExtra("extra_param",path);
			startActivity(intent);
			
		}else if(view.getId()==R.id.iv_right){
			//跳转金币返还规则界面
			Intent intent=new Intent();
			intent.setClass(this,HelpWebActivity.class);
			String path="http://www.api-server.example/app/help/rule_goldtrans.html"; 
			intent.putExtra("extra_param",path);
			startActivity(intent);
		}
	}
}
