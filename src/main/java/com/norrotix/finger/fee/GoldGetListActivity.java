/*
 * Shows a paged list of the user's gold records. onCreate shows a non-cancellable loading dialog
 * and sends the first request, whose reply goes to GoldListCallback. Scrolling to the end sends
 * the next request while startIndex is below total and no request is in flight. The right button
 * opens a web rule page, and another view opens a rule dialog fragment.
 */
package com.norrotix.finger.fee;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.ApiActions;
import com.norrotix.finger.base.BaseFragmentActivity;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.NetworkUtils;
import com.norrotix.finger.game.IntegralRuleFragment;
import com.norrotix.finger.setting.HelpWebActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnScroll;

import org.json.JSONObject;

@ContentView(R.layout.activity_goldgetlist)
public class GoldGetListActivity extends BaseFragmentActivity {
	/**
	 * Package-visible, like total and startIndex, which this class reads but never changes; with
	 * both at 0, the scroll check never loads a second page.
	 */
	GoldGetListAdapter adapter;
	private HttpRequest requestTask;
	private UserPrefs userInfo;
	private ProgressCircleDialog loadingDialog;
	private IntegralRuleFragment ruleFragment;
	int total = 0;
	int startIndex = 0;
	
	private static final String TAG = "GoldGetListActivity";
	
	@ViewInject(R.id.layout_nodata)
	private View noDataView;
	@ViewInject(R.id.listView)
	private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initViews();
		initData();
	}
	
	private void initViews(){
		userInfo = new UserPrefs(this);
		// An empty, non-selectable footer row; because of it, the scroll check treats a row count
		// of 1 as footer only.
		TextView view = new TextView(this);
		view.setText("");
		view.setTextSize(2.0f);
		listView.addFooterView(view, null, false);
		adapter = new GoldGetListAdapter(this);
		listView.setAdapter(adapter);
		
		TextView titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setText(getResources().getString(R.string.gold)+getResources().getString(R.string.record));
		Button rightButton = (Button)findViewById(R.id.btn_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("如何赢金币");
	}
	private void initData(){
		showLoading();
		requestRecordList();
	}
	
	final void setEmptyState(boolean emptyState){
		if(emptyState){
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void ensureRuleFragment(){
        if(ruleFragment == null){
            ruleFragment = new IntegralRuleFragment();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                ruleFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
            } else {
                ruleFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogFragmentStyle);
            }
            ruleFragment.ruleType = "rule_integral"; 
        }
    }
	private void showRuleDialog(){
		ensureRuleFragment();
        // Shown through the support fragment manager under the tag dialog.
        ruleFragment.show(getSupportFragmentManager(), "dialog");
	}
	private void showLoading(){
		if(loadingDialog == null){
			loadingDialog = new ProgressCircleDialog(this);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}
	final void hideLoading(){
		if(loadingDialog != null)
			loadingDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		hideLoading();
		super.onDestroy();
	}
	/**
	 * Sends the stored account as is, with no MAC fallback, plus startindex for paging. This
	 * method has no in-flight guard; onListScroll checks for a running request before calling it.
	 */
	private void requestRecordList(){
		requestTask = new HttpRequest(new GoldListCallback(this));
		JSONObject body = new JSONObject();
		try {
			body.put("command", "lookmyscoredetail");
		} catch (Exception e) {
		}
		try {
			body.put("clientos", "android");
		} catch (Exception e) {
		}
		try {
			body.put("version", ApiActions.emptyValue);
		} catch (Exception e) {
		}
		try {
			body.put("account", userInfo.getAccount());
		} catch (Exception e) {
		}
		try {
			body.put("startindex", startIndex);
		} catch (Exception e) {
		}
		requestTask.request("http://www.fee-rewards.example/app142/", body.toString());
	}
	
	/**
	 * One handler for three views bound by the annotation: back closes the screen, the right
	 * button opens the gold rule page in HelpWebActivity, and the method text opens the rule
	 * dialog.
	 */
	@OnClick({R.id.iv_left, R.id.btn_right, R.id.tv_goldGetMethod})
	private void onViewClick(View v){
		if(v.getId() == R.id.iv_left){
			finish();
		} else if(v.getId() == R.id.btn_right){
        	Intent intent = new Intent();
        	intent.setClass(this, HelpWebActivity.class);
        	intent.putExtra("extra_param", "http://www.fee-rewards.example/app/help/rule_gold.html");
        	startActivity(intent);
		} else if(v.getId() == R.id.tv_goldGetMethod){
			showRuleDialog();
		}
	}

	@OnScroll(R.id.listView)
	private void onListScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount){
		// Triggers when the last row is visible, for example first 10 plus 8 visible against 18
		// rows. A count of 1 means only the footer is present, so nothing loads.
		if(firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 1){
			if(requestTask != null && !requestTask.isRunning() && !requestTask.isPending() && startIndex < total){
				//开始加载更多
				if(!NetworkUtils.isNetworkAvailable(this)){
					Toast.makeText(this, getResources().getString(R.string.neterror), Toast.LENGTH_SHORT).show();
				} else {
					showLoading();
					requestRecordList();
				}
			}
		}
	}
}
