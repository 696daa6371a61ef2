/*
 * Shows a paged game list in a pull-to-refresh list, with a mode that picks both the adapter class
 * and the request flags. refresh() resets the paging fields and clears the adapter, and
 * startLoad() then decides whether to call requestGameList(), which posts a JSON command.
 * HotGameListCallback fills the adapter, sets pageSize and pageCount, and increments pageIndex.
 * Scrolling to the end requests the next page until pageIndex reaches pageCount. setMode must be
 * called before the first onCreateView, because initViews picks the adapter class from mode and
 * later code casts the adapter by mode.
 */
package com.norrotix.finger.game;

import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragment;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.NetworkUtils;
import com.norrotix.finger.main.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.json.JSONObject;

public class HotGameFragment extends BaseFragment
		implements PullToRefreshListView.PullToRefreshListener {

	private static final String TAG = "HotGameFragment";
	public static final int MODE_ALL = 0;
	public static final int MODE_HOT = 1;
	public static final int MODE_APP = 2;

	/**
	 * The inflated view is kept across onCreateView calls, so the views, listeners and adapter are
	 * built only once per fragment instance.
	 */
	View rootView;

	@ViewInject(R.id.listView)
	PullToRefreshListView listView;

	@ViewInject(R.id.layout_nodata)
	private View noDataLayout;

	BaseAdapter adapter;
	/**
	 * This starts at 10 items per page. HotGameListCallback overwrites it with the server's
	 * "pagesize" when the reply carries one.
	 */
	int pageSize = 10;
	/**
	 * pageCount is the total number of pages and pageIndex is the next start index to request.
	 * Both are reset by refresh() and advanced by HotGameListCallback.
	 */
	int pageCount;
	int pageIndex;
	int mode;

	private UserPrefs accountInfo;

	private HttpRequest httpRequest;
	private ProgressCircleDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.view_list, container, false);
			ViewUtils.inject(this, rootView);

			initViews();
			applyListStyle();
		}

		// A reused rootView may still be attached to a previous container, and returning a view
		// that already has a parent would throw IllegalStateException when it is added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void initViews() {
		accountInfo = new UserPrefs(rootView.getContext());

		// MODE_HOT gets MyGameAdapter and every other mode gets HotGameAdapter. refresh() and
		// HotGameListCallback cast to the same class by mode.
		if (mode == MODE_HOT) {
			adapter = new MyGameAdapter(rootView.getContext());
		} else {
			adapter = new HotGameAdapter(rootView.getContext());
		}

		listView.setAdapterWithLastUpdate(adapter);
		listView.setListener(this);
		listView.setOnItemClickListener(new HotGameItemClickListener(this));

		rootView.findViewById(R.id.tv_nodata).setOnClickListener(new HotGameRetryListener(this));
	}

	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressCircleDialog(rootView.getContext());
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	final void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	final void updateEmptyView() {
		// This returns early when called before the views are injected, for example by a callback
		// arriving before onCreateView.
		if (listView == null || noDataLayout == null) {
			return;
		}
		if (adapter != null && adapter.getCount() != 0) {
			showEmptyView(false);
		} else {
			showEmptyView(true);
		}
	}

	private void showEmptyView(boolean value) {
		if (value) {
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	private void applyListStyle() {
		int width = rootView.getContext().getResources().getDisplayMetrics().widthPixels;
		// The divider scales at 1 pixel per 480 pixels of width, using integer division: 1080
		// gives 2, 480 gives 1 and 320 gives 0.
		int dividerHeight = 1 * width / 480;
		listView.setDivider(new ColorDrawable(rootView.getContext()
				.getResources().getColor(R.color.line_common)));
		listView.setDividerHeight(dividerHeight);
		listView.setSelector(rootView.getContext().getResources()
				.getDrawable(R.drawable.selector_bg_listselection));
	}

	/**
	 * The installed-package list is passed only to MyGameAdapter. For the other adapter the lookup
	 * result is discarded.
	 */
	private void refreshInstalledApps() {
		List<PackageInfo> packageInfos = rootView.getContext().getPackageManager()
				.getInstalledPackages(0);
		if (adapter != null && adapter instanceof MyGameAdapter) {
			((MyGameAdapter) adapter).setInstalledPackages(packageInfos);
		}
	}

	/**
	 * 开始加载
	 */
	public void startLoad() {
		// MODE_HOT needs a stored account, so with an empty account nothing is requested and the
		// list stays as it is.
		if (mode == MODE_HOT && accountInfo.getAccount().length() == 0) {
			return;
		}

		// Other modes load only into an empty adapter. refresh() clears the adapter first, so it
		// passes this check, while a repeated startLoad on a filled list does not.
		if (mode != MODE_HOT && (adapter == null || adapter.getCount() != 0)) {
			return;
		}

		showEmptyView(false);
		listView.setFooterVisible(true);
		requestGameList();
	}

	private void requestGameList() {
		// A request still running or pending blocks a new one, so the same page is never fetched
		// twice at once.
		if (httpRequest != null && (httpRequest.isRunning() || httpRequest.isPending())) {
			return;
		}

		httpRequest = new HttpRequest(new HotGameListCallback(this));

		JSONObject json = new JSONObject();

		try {
			json.put("command", "lookgamelist");// 命令字
		} catch (Exception e1) {
		}

		try {
			json.put("startindex", pageIndex);// 开始下标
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
			e1.printStackTrace();
		}
		try {
			json.put("mac", accountInfo.getMac());// 手机唯一标识
		} catch (Exception e1) {
		}

		try {
			json.put("clientos", "android");// 客户端平台
		} catch (Exception e1) {
		}

		try {
			json.put("version", ApiActions.version);
		} catch (Exception e1) {
		}
		// MODE_HOT sends hotgame "no" and every other mode sends "yes". MODE_APP also adds type
		// "app".
		if (mode == MODE_HOT) {
			try {
				json.put("hotgame", "no");// "yes"表示为热点游戏，"no"表示为自己手机的游戏
			} catch (Exception e) {
			}
		} else {
			try {
				json.put("hotgame", "yes");// "yes"表示为热点游戏，"no"表示为自己手机的游戏
			} catch (Exception e) {
			}
		}
		if (mode == MODE_APP) {
			try {
				json.put("type", "app");
			} catch (Exception e) {
			}
		}

		httpRequest.post("http://www.service-host.example/app142/", json.toString());

	}

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onScroll2(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This fires when the last visible row reaches the end of the list. A total item count of
		// exactly 1 is excluded.
		if (firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount != 1) {
			// A null httpRequest means the first load has not started yet, so scroll paging waits
			// for it.
			if (httpRequest == null || httpRequest.isRunning() || httpRequest.isPending()) {
				return;
			}
			// Paging stops once every page is fetched: with pageCount 3, three successful replies
			// bring pageIndex to 3.
			if (pageIndex >= pageCount) {
				return;
			}
			if (!NetworkUtils.isNetworkAvailable(rootView.getContext())) {
				return;
			}

			// Paging is held back while MyGameAdapter reports that it is removing items.
			if (adapter instanceof MyGameAdapter) {
				if (((MyGameAdapter) adapter).isRemoving()) {
					return;
				}
			}
			listView.setFooterVisible(true);
			requestGameList();
		}
	}

	@Override
	public void onScrollStateChanged2(AbsListView view, int scrollState) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from the first page, if no request is in flight.
		refresh();

	}

	public void refresh() {
		if (httpRequest != null && (httpRequest.isRunning() || httpRequest.isPending())) {
			return;
		}

		// Paging is reset and the list reloaded only while the fragment is visible. The
		// installed-package update below runs either way.
		if (isVisible()) {
			pageIndex = 0;
			pageCount = 0;

			if (mode == MODE_HOT) {
				((MyGameAdapter) adapter).clearItems();
			} else {
				((HotGameAdapter) adapter).clear();
			}
			startLoad();
		}
		refreshInstalledApps();
	}


}
