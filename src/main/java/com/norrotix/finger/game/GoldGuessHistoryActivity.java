/*
 * Shows the user's gold-guess history in a pull-to-refresh list that pages by start index. Setup
 * adds a fixed footer saying only the latest 50 entries are shown, then sends the first history
 * request, whose response goes to GuessHistoryCallback. Pulling to refresh resets the paging
 * fields and reloads from index 0. Scrolling to the end asks for more while startIndex is below
 * totalCount, and tapping the empty view retries. Only one request can be pending or running at a
 * time, and it is cancelled in onDestroy.
 */
package com.norrotix.finger.game;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 竞猜历史
 */
@ContentView(R.layout.activity_list)
public class GoldGuessHistoryActivity extends BaseActivity implements PullToRefreshListView.PullRefreshListener {
	private static final String TAG = "GoldGuessHistoryActivity";
	
	@ViewInject(R.id.listView)
	PullToRefreshListView listView;
	@ViewInject(R.id.layout_nodata)
	private View emptyView;

	GuessHistoryAdapter adapter;
	private UserPrefs prefs;
	private ProgressCircleDialog loadingDialog;
	private HttpRequest historyRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
		loadData();
	}

	private void initView() {
		prefs = new UserPrefs(this);
		// Footer is a 1 px divider above a small centred note; all sizes are set in code.
		LinearLayout footView = new LinearLayout(this);
		footView.setOrientation(LinearLayout.VERTICAL);
		footView.setGravity(Gravity.CENTER);
		footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		
		View line = new View(this);
		line.setBackgroundColor(getResources().getColor(R.color.gray_d8));
		line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		footView.addView(line);
		
		TextView textView = new TextView(this);
		textView.setBackgroundColor(getResources().getColor(R.color.white));
		textView.setText("仅显示最近50笔");
		textView.setTextSize(12);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(12, 12, 12, 12);
		textView.setTextColor(getResources().getColor(R.color.gray_80));
		footView.addView(textView);

		// Added as a footer that cannot be selected and carries null data, before the adapter is
		// set, as ListView required on older platform versions.
		listView.addFooterView(footView, null, false);
		listView.setListener(this);
		adapter = new GuessHistoryAdapter(this);
		listView.setAdapterWithLastUpdate(adapter);

		((TextView) findViewById(R.id.tv_title)).setText("猜奖记录");
	}

	private void loadData() {
		startRefreshing();
		requestHistory();
	}

	private void startRefreshing() {
		listView.setFooterVisible(true);		
	}

	/**
	 * These are package-visible paging fields: startIndex goes into each request as startindex,
	 * and more pages load only while it is below totalCount. This class itself only resets them in
	 * onRefresh.
	 */
	int startIndex;
	int totalCount;
	int pageCount;

	final void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	final void updateEmptyView() {
		if (adapter.getCount() > 0) {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

	}

	private void requestHistory() {
		// When a request is still pending or running, the call is dropped, so a retry or refresh
		// during a load sends nothing new.
		if (historyRequest == null
				|| (historyRequest != null && !historyRequest.isPending() && !historyRequest
						.isRunning())) {
			historyRequest = new HttpRequest(new GuessHistoryCallback(this));
			JSONObject json = new JSONObject();
			try {
				json.put("command", "lookguessawardhistory");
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
				// Only the account is sent here, with no MAC fallback, unlike the active-list
				// screen.
				json.put("account", prefs.getAccount());
			} catch (Exception e) {
			}
			try {
				json.put("startindex", startIndex);
			} catch (Exception e) {
			}
			historyRequest.execute("http://www.appserver.example/app142/", json.toString());
		}

	}

	@OnClick({ R.id.iv_left, R.id.layout_nodata })
	private void onClick(View view) {
		if (view.getId() == R.id.iv_left) {
			finish();
		} else if (view.getId() == R.id.layout_nodata) {
			// Tapping the no-data view retries with the current paging state, without resetting
			// it.
			startRefreshing();
			requestHistory();
		}

	}

	@Override
	public void onRefresh() {
		 // Paging is reset so the reload starts from the first entry.
		 startIndex=0;
		 totalCount=0;
		 pageCount=0;
		 startRefreshing();
		 requestHistory();
	}

	private void cancelRequest(){
		if(historyRequest != null) historyRequest.cancel(true);
	}
	
	@Override
	protected void onDestroy() {
		cancelRequest();
		super.onDestroy();
	}

	@Override
	public void onScroll2(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {		
		// More loads only when the last row is in view, the item count is not 1, and no history
		// request is pending or running. After a reset totalCount is 0, so nothing more loads
		// until it is raised again.
		if((firstVisibleItem + visibleItemCount >= totalItemCount) 
				&& totalItemCount != 1 && historyRequest != null && !historyRequest.isRunning() 
				&& !historyRequest.isPending()){
			if (startIndex < totalCount) {
				// With no network, a toast is shown and no request is sent.
				if (NetworkUtils.isNetworkAvailable(this)) {
					startRefreshing();
					requestHistory();
				} else {
					Toast.makeText(this, getResources().getString(R.string.neterror), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged2(AbsListView view, int scrollState) {
		
	}

}
