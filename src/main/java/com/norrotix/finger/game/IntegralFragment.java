/*
 * Despite its name, this is an activity: it lists the user's award records in a pull-to-refresh
 * list. onCreate injects the layout, adds a blank footer, sets the title and requests the first
 * page right away. AwardListCallback parses each reply into the adapter, sets pageCount and
 * increments pageIndex. Pulling down resets both fields so the next reply replaces the rows.
 * Scrolling to the end asks for the next page while pages remain, the previous request has
 * finished and the network is available.
 */
package com.norrotix.finger.game;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragmentActivity;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.NetworkUtils;
import com.norrotix.finger.main.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

/**
 * 中奖记录列表
 * 
 */
@ContentView(R.layout.fragment_integral)
public class IntegralFragment extends BaseFragmentActivity implements
		PullToRefreshListView.PullToRefreshListener {
	private static final String TAG = "IntegralFragment";

	@ViewInject(R.id.layout_nodata)
	private View noDataLayout;

	@ViewInject(R.id.listview)
	PullToRefreshListView listView;


	/**
	 * The adapter, listView and the paging fields below are package-visible so that
	 * AwardListCallback can update them directly.
	 */
	IntegralRecordAdapter adapter;

	private UserPrefs accountInfo;

	private HttpRequest httpRequest;

	/**
	 * pageCount is the total number of pages and pageIndex is the next start index sent to the
	 * server. AwardListCallback writes both.
	 */
	int pageCount;
	int pageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This fills the @ContentView layout and the @ViewInject fields, which initViews needs
		// before it touches listView.
		ViewUtils.inject(this);

		initViews();
	}

	private void initViews() {
		accountInfo = new UserPrefs(this);
		// 假footerView
		TextView footerView = new TextView(this);
		footerView.setText("");
		footerView.setTextSize(2.0f);
		listView.addFooterView(footerView);

		adapter = new IntegralRecordAdapter(this);

		listView.setAdapterWithLastUpdate(adapter);
		listView.setListener(this);

		
		((TextView) findViewById(R.id.tv_title)).setText(getResources()
				.getString(R.string.winningPrize)
				+ getResources().getString(R.string.record));
		findViewById(R.id.iv_left)
				.setOnClickListener(new IntegralBackListener(this));

		// 开始刷新
		startRefreshing();
		requestAwardList();
	}

	private void startRefreshing() {
		listView.setFooterVisible(true);
	}

	final void showEmptyView(boolean value) {
		if (value) {
			noDataLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	private void requestAwardList() {
		// Each call stores a fresh HttpRequest. onScroll2 checks that field to tell whether a page
		// is still loading.
		httpRequest = new HttpRequest(new AwardListCallback(this));

		JSONObject json = new JSONObject();

		try {
			json.put("command", "lookmyawardlist");// 命令字
		} catch (Exception e1) {
		}

		try {
			json.put("clientos", "android");// 客户端平台
		} catch (Exception e1) {
		}

		try {
			json.put("version", ApiActions.version);// 版本号
		} catch (Exception e1) {
		}

		try {
			// Without a stored account, the device MAC is sent as the account value.
			if ("".equals(accountInfo.getAccount())) {
				json.put("account", accountInfo.getMac());// 手机唯一标识
			} else {
				json.put("account", accountInfo.getAccount());
			}
		} catch (Exception e1) {
		}

		try {
			json.put("startindex", pageIndex);// 开始下标
		} catch (Exception e1) {
		}

		httpRequest.post("http://www.service-host.example/app142/", json.toString());
	}

	@Override
	public void onRefresh() {
		// With pageIndex back at 0, AwardListCallback clears the old records when the reply
		// arrives.
		pageIndex = 0;
		pageCount = 0;
		// 开始刷新
		startRefreshing();
		requestAwardList();
	}

	@Override
	public void onScroll2(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This fires when the last visible row reaches the end of the list. A total item count of
		// exactly 1 is excluded.
		if (firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount != 1) {
			if (httpRequest == null
					|| httpRequest.isRunning() || httpRequest
							.isPending()) {
				return;
			}
			// No request is made once every page has been fetched, or before any reply has set
			// pageCount above 0.
			if (pageIndex >= pageCount) {
				return;
			}

			// When offline, this screen shows a network-error toast, where HotGameFragment stays
			// silent.
			if (!NetworkUtils
					.isNetworkAvailable(this)) {
				Toast.makeText(
						this,
						this.getResources().getString(
								R.string.neterror), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// 开始刷新
			startRefreshing();
			requestAwardList();
		}
	}

	@Override
	public void onScrollStateChanged2(AbsListView view, int scrollState) {

	}

}
