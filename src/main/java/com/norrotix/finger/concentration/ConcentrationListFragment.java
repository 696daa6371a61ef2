/*
 * Fragment showing a paged product list with pull-to-refresh. startIndex and totalCount hold the
 * paging state: setCommand() and onRefresh() reset them and load the first page. onScroll2() loads
 * the next page when the end is reached and startIndex is still below totalCount. requestData()
 * builds the JSON body and hands the reply to ProductRequestCallback, but does nothing while a
 * request is outstanding. The fragment also owns a loading dialog, a SoundPool filled on a
 * background thread, and pause(), resume() and release() for its adapter's images.
 */
package com.norrotix.finger.concentration;

import android.content.Context;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragment;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.NetworkUtils;
import com.norrotix.finger.main.PullToRefreshListView;
import com.norrotix.finger.shake.ShakeCallback;
import com.norrotix.finger.shake.ShakeGridAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class ConcentrationListFragment extends BaseFragment implements PullToRefreshListView.PullRefreshListener {
	private static final String TAG = "ConcentrationListFragment";

	/**
	 * context
	 * */
	Context context;
	/**
	 * 主布局
	 * */
	private View rootView;
	/**
	 * 没有数据时显示的提示view
	 * */
	private View noDataView;
	/** 上滑到列表顶部图标 */
	private ImageView topIcon;

	/**
	 * 有焦点图片列表。
	 * */
	PullToRefreshListView listView;
	/**
	 * listview适配器。
	 * */
	ShakeGridAdapter adapter;
	/**
	 * 加载条。实例请注意回收。
	 * */
	private ProgressCircleDialog progressDialog;
	/**
	 * HttpRequest
	 * */
	private HttpRequest httpRequest;
	/**
	 * 用户喜好数据
	 * */
	private UserPrefs userPrefs;
	/**
	 * 请求开始的记录条数
	 * */
	int startIndex;
	/**
	 * 总记录条数
	 */
	int totalCount;
	/**
	 * 请求的产品类型
	 */
	public String productType = "";
	/**
	 * 默认一次请求的条数
	 */
	int pageSize = 10;
	/**
	 * 请求命令参数，
	 * */
	private String command;
	/**
	 * 列表过滤类型
	 */
	private String filterType;
	/**
	 * 分类统计标签
	 */
	private String typeTag;
	/**
	 * 是否显示上滑到顶部按钮
	 * */
	private boolean showTopIcon = true;
	/** 是否正在向上刷新 */
	boolean refreshingUp = false;
	private ShakeCallback shakeCallback;

	SoundPool soundPool;
	// 声音ID
	HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();

	boolean isRefresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The inflated view is cached, so returning to the fragment reuses it and keeps the list;
		// it must be detached from its old parent because a view that already has a parent cannot
		// be added again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_concentratinlist, container, false);
			listView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
			noDataView = rootView.findViewById(R.id.view_nodata);
			topIcon = (ImageView) rootView.findViewById(R.id.iv_list_top);
			if (showTopIcon) {
				topIcon.setVisibility(View.VISIBLE);
			} else {
				topIcon.setVisibility(View.GONE);
			}
			initValues();
			initScoreAndSound();
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	/**
	 * 初始化价值
	 * */
	private void initValues() {
		context = rootView.getContext();
		userPrefs = new UserPrefs(context);
		listView.setListener(this);// 当前类实现刷新数据
		// typeTag and filterType are read only here, so setTypeTag() and setRequestType() must be
		// called before the view is first created for this adapter to get them.
		adapter = new ShakeGridAdapter(getActivity(), typeTag);// 初始化adapter
		listView.setAdapterWithLastUpdate(adapter);
		adapter.setFilterType(filterType);
		// 上滑到列表顶部图标
		topIcon.setOnClickListener(new ScrollToTopListener(this));

	}

	/**
	 * 分数清零，启动声音加载线程。
	 * */
	private void initScoreAndSound() {

		// The score is reset only when a callback was set before the view was created.
		if (shakeCallback != null) {
			shakeCallback.updateScore(0);// 设置分数为零
		}

		loadSounds();
	}

	public void loadSounds() {
		// At most one stream plays at a time, on the system stream; the pool is released in
		// onDestroy().
		soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);// 得到声音池实例
		// 启动线程加载声音
		new SoundLoaderThread(this).start();
	}

	/**
	 * 获取请求命令参数
	 * */
	public String getCommand() {
		return command;
	}

	/**
	 * 通知Fragment 分类统计标签
	 */
	public void setTypeTag(String typeTag) {
		super.setPageSuffix(typeTag);
		this.typeTag = typeTag;
	}

	/**
	 * 设置列表过滤类型
	 * 
	 * @param type
	 *            列表过滤类型
	 * @param product
	 *            未使用
	 * */
	public void setRequestType(String type, String product) {
		filterType = type;
	}

	/**
	 * 是否显示返回顶部按钮
	 * */
	public void setShowTopIcon(boolean show) {
		showTopIcon = show;
	}

	/**
	 * 设置摇一摇任务设置器。
	 */
	public void setShakeCallback(ShakeCallback callback) {
		shakeCallback = callback;
	}

	/**
	 * 设置 没有数据时的界面。
	 */

	void showNoData(boolean showNothing) {

		if (showNothing) {
			listView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
			topIcon.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
			if (showTopIcon) {
				topIcon.setVisibility(View.VISIBLE);
			}
			noDataView.setVisibility(View.GONE);

		}
	}

	/**
	 * 显示加载提示框
	 * */
	private void showLoading() {
		if (progressDialog == null) {
			progressDialog = new ProgressCircleDialog(context);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	/**
	 * 关闭提示框
	 * */
	final void dismissLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

	}

	/**
	 * 设置 请求命令参数并加载。布局之间切换时使用。
	 */
	public void setCommand(String command) {

		this.command = command;
		// Loads only when the adapter exists and is empty; before the view is created, the command
		// is just stored for later requests.
		if (adapter != null && adapter.getCount() == 0) {
			startIndex = 0;
			totalCount = 0;
			showLoading();
			requestData();
		}

	}

	/**
	 * 开始服务器请求数据
	 * */
	private void requestData() {

		// Prevents overlapping loads; a refresh or setCommand() made while a page is loading sends
		// nothing new.
		if (httpRequest != null && (httpRequest.isPending() || httpRequest.isRunning())) {
			return;
		}

		// 每次请求数据时，重置变量
		httpRequest = new HttpRequest(new ProductRequestCallback(this));

		JSONObject params = new JSONObject();
		// Each put sits in its own try because JSONObject.put can throw JSONException, so one
		// failure leaves out only that key.
		try {
			// 请求的命令参数。
			params.put("command", "" + command);
		} catch (Exception e) {
		}
		try {
			params.put("clientos", "android");
		} catch (Exception e) {
		}
		try {
			params.put("version", ApiActions.emptyValue);
		} catch (Exception e) {
		}
		try {
			params.put("producttype", productType);
		} catch (Exception e) {
		}
		try {
			params.put("startindex", startIndex);
		} catch (Exception e) {
		}

		try {
			// Falls back to the default account when the stored account is empty.
			if ("".equals(userPrefs.getAccount())) {
				params.put("account", userPrefs.getDefaultAccount());
			} else {
				params.put("account", userPrefs.getAccount());
			}
		} catch (Exception e) {
		}

		httpRequest.request("http://www.app-server.example/app142/", params.toString());

	}

	/**
	 * 清除已存在的项目。
	 */
	public void clearItems() {
		if (adapter != null) {
			adapter.clear();
		}
	}

	/**
	 * 刷新列表，重新加载第一页
	 */
	@Override
	public void onRefresh() {
		startIndex = 0;
		totalCount = 0;
		// Marks the load as a refresh; startIndex 0 and totalCount 0 request the first page again.
		isRefresh = true;
		showLoading();
		requestData();
	}

	/**
	 * 停止数据加载
	 * */
	private void cancelRequest() {
		if (httpRequest != null) {
			httpRequest.cancel(true);
		}
	}

	/**
	 * 停止加载，隐藏并回收图片，关闭提示框
	 */
	public void pause() {
		// Cancels any load and redraws the rows without images, then recycles the bitmaps and
		// closes the dialog.
		cancelRequest();
		if (adapter != null) {
			adapter.setShowImages(false);
			adapter.notifyDataSetChanged();
			adapter.recycleBitmaps();
		}

		dismissLoading();
		System.gc();
	};

	/**
	 * 清空列表并回收内存
	 */
	public void release() {

		if (adapter != null) {
			adapter.clear();
		}
		System.gc();
	};

	@Override
	public void onDestroy() {
		// soundPool stays null until loadSounds() runs.
		if (soundPool != null) {
			soundPool.release();
		}
		super.onDestroy();
	}

	/**
	 * 恢复显示图片
	 */
	public void resume() {
		if (adapter != null) {
			adapter.setShowImages(true);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Loads the next page when the last row is visible, e.g. first 5 plus 6 visible reaches 11 of
	 * 11 items; a total of exactly 1 is ignored.
	 */
	@Override
	public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 下拉服务器加载数据,判断是否正在加载以及是否需要加载
		if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 1) {
			// A next page exists only after a first request, with none outstanding and startIndex
			// below totalCount, e.g. 20 of 25.
			if (httpRequest != null && !httpRequest.isPending() && !httpRequest.isRunning() && startIndex < totalCount)
			{

				if (NetworkUtils.isNetworkAvailable(context))
				{
					showLoading();
					requestData();

				} else {
					Toast.makeText(context, getResources().getString(R.string.neterror), Toast.LENGTH_SHORT).show();
				}

				// The analytics event is sent even when the network check fails and nothing is
				// requested.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", productType);
				map.put("location", userPrefs.getLocation());
				map.put("index", "" + startIndex);
				map.put("countall", typeTag + "_" + startIndex);
				MobclickAgent.onEvent(rootView.getContext(), "event_refresh", map);

			}

		}

	}

	@Override
	public void onScrollStateChanged2(AbsListView view, int scrollState) {

		// 滚动停止且正在向上刷新时，滚动到第一项
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// While refreshingUp is set, each stop away from the top scrolls back to position 1
			// and keeps the flag; it clears only once the first visible position is 0.
			if (refreshingUp) {
				if (listView.getFirstVisiblePosition() != 0) {
					listView.smoothScrollToPosition(1);
					return;
				} else {
					refreshingUp = false;
				}
			}
		}

	}

}
