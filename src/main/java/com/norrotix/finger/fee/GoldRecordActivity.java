/*
 * Shows gold return records in a pull-to-refresh list, paging with startIndex against total.
 * Pulling down resets paging to 0 and reloads, and scrolling to the end loads more. Both go
 * through requestRecordList, which drops a call while a request is in flight. Replies go to
 * GoldRecordCallback, and refreshEmptyState swaps the list for the no-data view when the adapter
 * is empty.
 */
package com.norrotix.finger.fee;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.NetworkUtils;
import com.norrotix.finger.main.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

@ContentView(R.layout.activity_goldrecord)
public class GoldRecordActivity extends BaseActivity implements PullToRefreshListView.PullRefreshListener {
	GoldReturnListAdapter adapter;
	@ViewInject(R.id.listView)
	PullToRefreshListView listView;
	private UserPrefs userInfo;
	private HttpRequest requestTask;
	private ProgressCircleDialog loadingDialog;
	int startIndex;
	int refreshIndex;
	int total;//返还的总条数
	private static final String TAG = "GoldRecordActivity";
	@ViewInject(R.id.layout_nodata)
	private View noDataView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initViews();
		initData();
	}

	private void initData(){
		showRefreshing();
		requestRecordList();
	}
	private void initViews(){
		userInfo = new UserPrefs(this);
		View leftButton = findViewById(R.id.iv_left);
		leftButton.setOnClickListener(new GoldRecordCloseListener(this));
		
		TextView titleText = (TextView)findViewById(R.id.tv_title);
		titleText.setText("金币返还记录");
		View view1 = new View(this);
		// A spacer 6 pixels high, used as both header and footer; the two views share this params
		// object.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(2, 6);
		view1.setLayoutParams(params);
		listView.addHeaderView(view1);
		View view2 = new View(this);
		view2.setLayoutParams(params);
		listView.addFooterView(view2);
		adapter = new GoldReturnListAdapter(this);
		// The activity listens for the list's refresh and scroll events, so the list drives
		// onRefresh and onScroll2 below.
		listView.setAdapterWithLastUpdate(adapter);
		listView.setListener(this);
	}
	/**
	 * Loading is shown by the list's footer, not by a dialog.
	 */
	private void showRefreshing(){
		listView.setFooterVisible(true);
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
	final void refreshEmptyState(){
		// Checks only the adapter count, so an empty result hides the whole list, including its
		// pull-to-refresh.
		if(adapter.getCount() == 0){
			//无内容
			setEmptyState(true);
		} else {
			setEmptyState(false);
		}
	}
	private void setEmptyState(boolean isEmpty){
		if(isEmpty){
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	private void requestRecordList(){
		// Returns silently while a request is still running or pending, so a refresh made during a
		// page load is dropped.
		if(requestTask != null && (requestTask.isRunning() || requestTask.isPending())){
			return;
		}
		requestTask = new HttpRequest(new GoldRecordCallback(this));
		JSONObject body = new JSONObject();
		try {
			body.put("command", "lookorderlist");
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
	@Override
	public void onRefresh() {
		// Both indexes are reset so the reload starts from the first record.
		startIndex = 0;
		refreshIndex = 0;
		showRefreshing();
		requestRecordList();
	}
	@Override
	public void onScroll2(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Uses the same end-of-list check as the gold list: the last row is visible, more than one
		// row is counted, and startIndex is still below total.
		if(firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 1){
			if(requestTask != null && !requestTask.isRunning() && !requestTask.isPending() && startIndex < total){
				//开始加载更多
				if(!NetworkUtils.isNetworkAvailable(this)){
					Toast.makeText(this, getResources().getString(R.string.neterror), Toast.LENGTH_SHORT).show();
				} else {
					showRefreshing();
					requestRecordList();
				}
			}
		}
	}
	@Override
	public void onScrollStateChanged2(AbsListView view, int scrollState) {
	}
}
