/*
 * Shows the account's messages in a pull-to-refresh list, fetched page by page with the
 * lookmessagelist command and a startindex, with SmsListCallback handling each response. onCreate
 * loads the first page, and onRefresh resets startIndex, loadedCount and total to zero and loads
 * again. Reaching the bottom of the list loads the next page while startIndex is below total.
 * requestMessages is the single sender and does nothing while a previous request is pending or
 * running.
 */
package com.norrotix.finger.personcenter;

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

import org.json.JSONObject;

/**
 * 更新消息Activity
 * 
 */
public class SMSActivity extends BaseActivity implements PullToRefreshListView.PullRefreshListener {
	PullToRefreshListView listView;
	SmsListAdapter adapter;
	private View emptyLayout;
	// 下一次请求数据的起始序号
	int startIndex;
	// 列表已经加载的记录数
	int loadedCount;
	// 列表总记录条数
	int total;
	private ProgressCircleDialog loadingDialog;
	private UserPrefs userAccount;
	private HttpRequest httpTask;
	private static final String TAG = "SMSActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		findViews();
		initViews();
		loadFirstPage();
	}

	private void findViews() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		emptyLayout = findViewById(R.id.layout_nodata);
	}

	private void initViews() {
		userAccount = new UserPrefs(this);

		findViewById(R.id.iv_left).setOnClickListener(clickListener);
		findViewById(R.id.tv_nodata).setOnClickListener(clickListener);
		((TextView) findViewById(R.id.tv_title)).setText("消息");

		adapter = new SmsListAdapter(this);
		listView.setAdapterWithLastUpdate(adapter);
		listView.setListener(this);
		listView.setOnItemClickListener(new SmsItemClickListener(this));
	}

	/**
	 * Shows the list footer as the loading indicator while a page is fetched.
	 */
	final void showRefresh() {
		listView.setFooterVisible(true);
	}

	final void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Shows the empty layout instead of the list when the adapter holds no messages.
	 */
	final void updateEmptyState() {
		if (adapter.getCount() == 0) {
			setEmptyVisible(true);
		} else {
			setEmptyVisible(false);
		}
	}

	void setEmptyVisible(boolean isVisible) {
		if (isVisible) {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	private void loadFirstPage() {
		showRefresh();
		requestMessages();
	}

	/**
	 * Returns at once while a request is in flight, so a refresh during paging is dropped rather
	 * than queued. An empty stored account falls back to the default account.
	 */
	final void requestMessages() {
		if (httpTask != null && (httpTask.isPending() || httpTask.isRunning())) {
			return;
		}

		httpTask = new HttpRequest(new SmsListCallback(this));
		JSONObject jsonObject = new JSONObject();
		try {
			if (userAccount.getAccount().equals("")) {
				jsonObject.put("account", userAccount.getDefaultAccount());
			} else {
				jsonObject.put("account", userAccount.getAccount());
			}
		} catch (Exception e) {
		}
		try {
			jsonObject.put("command", "lookmessagelist");
		} catch (Exception e) {
		}
		try {
			jsonObject.put("clientos", "android");
		} catch (Exception e) {
		}
		try {
			jsonObject.put("version", ApiActions.emptyValue);
		} catch (Exception e) {
		}
		try {
			jsonObject.put("startindex", startIndex);
		} catch (Exception e) {
		}
		httpTask.send("http://api.example/app142/", jsonObject.toString());
	}

	/**
	 * Field initializers run before onCreate, so this listener already exists when initViews
	 * attaches it even though it is declared further down.
	 */
	private View.OnClickListener clickListener = new SmsClickListener(this);

	/**
	 * Resets paging so the next request starts at index zero; with total back to zero, scroll
	 * paging stays off until the total is set again.
	 */
	@Override
	public void onRefresh() {
		startIndex = 0;
		total = 0;
		loadedCount = 0;
		showRefresh();
		requestMessages();
	}

	@Override
	public void onScroll2(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Bottom is reached when the last visible position reaches the item count, for example 5
		// first plus 6 visible against 11 items; a count of 1 is skipped.
		if ((firstVisibleItem + visibleItemCount) >= totalItemCount
				&& totalItemCount != 1) { // 滚动到底
			// No page is requested before a first request exists or while one is still in flight.
			if (httpTask == null || httpTask.isPending() || httpTask.isRunning()) {
				return;
			}

			if (startIndex < total) { // 记录未加载完
				// Scroll to bottom
				if (NetworkUtils.isNetworkAvailable(this)) {
					showRefresh();
					requestMessages();
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.neterror),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Required by the pull-to-refresh listener interface; scroll state is not used here.
	 */
	@Override
	public void onScrollStateChanged2(AbsListView view, int scrollState) {

	}

}
