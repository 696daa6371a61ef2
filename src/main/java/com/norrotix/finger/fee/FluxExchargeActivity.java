/*
 * Lists mobile data packages that can be bought with gold and sends a recharge request when one is
 * tapped. onCreate shows the stored account and score, attaches the adapter, and requests the
 * package list with the lookrechargeflowlist command; FluxLoadCallback is given this activity. A
 * tap shows a non-cancelable spinner and sends rechargemobileflow with that row's flowId through
 * FluxErrorCallback. showGold and hideLoading are package-private so those callbacks can reach
 * them.
 */
package com.norrotix.finger.fee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.model.FlowParser.Flow;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;

import org.json.JSONObject;

@ContentView(R.layout.activity_fluxexcharge)
public class FluxExchargeActivity extends BaseActivity {

	private static final String TAG = "FluxExchargeActivity";

	@ViewInject(R.id.tv_mygold)
	private TextView myGoldText;
	
	@ViewInject(R.id.tv_phonenum)
	private TextView phoneText;
	
	@ViewInject(R.id.tv_flux)
	private TextView fluxText;
	
	@ViewInject(R.id.tv_hint)
	private TextView hintText;
	
	@ViewInject(R.id.btn_right)
	private Button rightButton;
	
	@ViewInject(R.id.listView)
	private ListView listView;
	
	/**
	 * Created at field initialisation, so it already exists when initViews attaches it to the
	 * list.
	 */
	final FluxExchargeAdapter adapter = new FluxExchargeAdapter();
	
	/**
	 * 在这个Activity中用到的用户登录信息
	 * */
	private UserPrefs userSession;
	
	private ProgressCircleDialog loadingDialog;
	
	private HttpRequest flowListTask;
	private HttpRequest rechargeTask;
	
	/**
	 * onItemClick reads rows from this list, not from the adapter, so it must hold the same
	 * packages in the same order as the adapter shows them.
	 */
	ArrayList<Flow> flowItems=new ArrayList<Flow>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		initViews();
		initData();
	}
	
	private void initViews() {
		
		// Created first because the phone label and showGold below both read from it.
		userSession = new UserPrefs(this);
		
		//设置标题
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("流量兑换");
		
		//进入流量兑换历史列表页面的按钮
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("兑换历史");
		
		//显示账号
		phoneText.setText(""+userSession.getAccount());
		showGold(userSession.getScore());
		listView.setAdapter(adapter);
	}
	
	/**
	 * Saves the score to UserPrefs before showing it, so the stored value and the label always
	 * match; for example, showGold(120) stores 120 and displays "120".
	 */
	final void showGold(int gold) {
		userSession.setScore(gold);
		myGoldText.setText(""+gold);
	}
	
	private void initData () {
		//获取可兑换的流量列表		
		requestFlowList();
	}
	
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
		super.onDestroy();
	}
	
	private void requestFlowList(){
		// Sends only when no list request exists or the previous one is neither pending nor
		// running.
		if (flowListTask == null || (!flowListTask.isPending() && !flowListTask.isRunning())) {
			flowListTask = new HttpRequest(new FluxLoadCallback(this));
			JSONObject request = new JSONObject();
			try {
				request.put("command", "lookrechargeflowlist");
			} catch (Exception e) {
			}
			try {
				request.put("account", userSession.getAccount());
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
			flowListTask.send("http://www.api-server.example/app142/", request.toString());
		}
	}
	
	private void requestRecharge (Flow flow) {
		// Each tap builds a fresh request. The non-cancelable spinner shown by onItemClick blocks
		// further taps until it is dismissed.
		rechargeTask = new HttpRequest(new FluxErrorCallback(this));
		JSONObject request = new JSONObject();
		try {
			request.put("command", "rechargemobileflow");
		} catch (Exception e) {
		}
		try {
			request.put("account", userSession.getAccount());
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
			//申请兑换的流量包id
			request.put("flowid", flow.flowId);
		} catch (Exception e) {
		}
		rechargeTask.send("http://www.api-server.example/app142/", request.toString());
	}
	
	@OnItemClick(R.id.listView)
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showLoading();
		// The list position is used directly as the index into flowItems.
		requestRecharge(flowItems.get(position));
	}
	
	@OnClick({R.id.iv_left,R.id.btn_right})
	private void onViewClicked(View view){
		if(view.getId() == R.id.iv_left){
			finish();
		}else if(view.getId() ==R.id.btn_right){
			//跳转流量兑换历史
			Intent intent=new Intent();
			intent.setClass(this, FluxExchargeListActivity.class);
			startActivity(intent);
		}
	}
}
