/*
 * Shows a pull-to-refresh list of active gold-coin guess activities and runs the requests behind
 * it. onCreate injects the views, builds the adapter with the user prefs, and sends the
 * active-list request; GuessInfoCallback handles its response. dismissLoading and updateEmptyView
 * are package-private final helpers for the loading state and the empty view. On resume, a stored
 * score of zero or less triggers a balance request for users with an account or in experience
 * mode. Both requests identify the user by account, or by MAC address when the account is empty,
 * and both are cancelled in onDestroy.
 */
package com.norrotix.finger.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.main.PullToRefreshListView;
import com.norrotix.finger.userinfo.LoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 金币猜奖
 *
 */
@ContentView(R.layout.activity_goldguess)
public class GoldGuessActivity extends BaseActivity {
	private final static String TAG = "GoldGuessActivity";
	UserPrefs prefs;
	@ViewInject(R.id.view_nodata)
	private View noDataView;
	GoldGuessAdapter adapter;
	private ProgressCircleDialog loadingDialog;
	
	@ViewInject(R.id.listView)
	private PullToRefreshListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
		loadData();
	}

	private void initView() {
		prefs = new UserPrefs(this);
		((TextView) findViewById(R.id.tv_title)).setText("金币猜奖");

		adapter = new GoldGuessAdapter(this, prefs);
		listView.setAdapterWithLastUpdate(adapter);
	}
	
	private void loadData(){
		startRefreshing();
		requestAwardList();		
	}

	private void startRefreshing() {
		listView.setFooterVisible(true);		
	}

	/**
	 * Ends the list's refresh state and closes the dialog if one exists.
	 */
	final void dismissLoading() {
		listView.onRefreshComplete();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Exactly one of the list and the no-data view is visible, chosen by the adapter's current
	 * item count.
	 */
	final void updateEmptyView() {
		if (adapter.getCount() == 0) {
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
		}

	}

	private HttpRequest guessRequest;
	private HttpRequest scoreRequest;
	int refreshIntervalMs = 60 * 1000;
	Handler handler = new Handler();

	/**
	 * 请求最新竞猜信息
	 */
	private void requestAwardList() {
		// A new request object replaces any earlier one on each call. Each key is put in its own
		// try, so a failure on one key does not skip the rest.
		guessRequest = new HttpRequest(new GuessInfoCallback(this));
		JSONObject json = new JSONObject();
		try {
			json.put("command", "lookguessawardactivelist");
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
			// An empty account string falls back to the device MAC address as the identity.
			if("".equals(prefs.getAccount())){
				json.put("account", prefs.getMac());
			}else{
				json.put("account", prefs.getAccount());
			}
		} catch (Exception e) {
			
		}
		guessRequest.execute("http://www.appserver.example/app142/", json.toString());
	}

	/**
	 * 请求金币余额
	 */
	private void requestScore() {
		// A new balance request starts only when none exists or the last one is neither running
		// nor pending, so repeated resumes do not stack requests.
		if (scoreRequest == null
				|| (!scoreRequest.isRunning() && !scoreRequest.isPending())) {
			scoreRequest = new HttpRequest(new IntegralCallback(this));
			JSONObject json = new JSONObject();
			try {
				if("".equals(prefs.getAccount())){
					json.put("account", prefs.getMac());
				}else{
					json.put("account", prefs.getAccount());
				}
			} catch (Exception e) {
				
			}
			try {
				json.put("command", "lookscore");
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
			scoreRequest.execute("http://www.appserver.example/app142/", json.toString());
		}
	}

	@OnClick({ R.id.iv_left, R.id.tv_history })
	private void onClick(View view) {
		if (view.getId() == R.id.iv_left) {
			finish();
		} else if (view.getId() == R.id.tv_history) {
			if(prefs.getAccount().length()==0){
				Toast.makeText(this, getResources().getString(R.string.loginFirst), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(this, GoldGuessHistoryActivity.class);
				startActivity(intent);
			}
		}

	}
	
	private void cancelRequests(){
		if(guessRequest != null) guessRequest.cancel(true);
		if(scoreRequest != null) scoreRequest.cancel(true);
	}
	
	@Override
	protected void onDestroy() {
		// Any outstanding requests are cancelled with true before the activity is destroyed.
		cancelRequests();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only a score of zero or less is refreshed, and only for users with an account or in
		// experience mode.
		if (prefs.getScore() <= 0) {//金币不足时重新请求金币
			if (prefs.getAccount().length() != 0 || prefs.isExperience()) {
				requestScore();
			}
		}
	}

	Runnable refreshTask = new GoldGuessTicker(this);
}
