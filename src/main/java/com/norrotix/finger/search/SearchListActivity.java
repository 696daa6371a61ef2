/*
 * Runs a search screen that swaps one PullToRefreshListView between a suggestion adapter and a
 * product adapter. On start it requests a hot-keyword list and rebuilds the search-history rows
 * from SearchDatabase. Pressing search stores the trimmed keyword, resets paging and posts a
 * searchproduct request, and scrolling to the end posts the next page while pageIndex is below
 * totalCount. The showingSuggestions flag records which adapter the list holds, and item clicks
 * read it to either fill the input and search again or open a product detail screen.
 */
package com.norrotix.finger.search;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.common.prefs.SearchDatabase;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.NetworkUtils;
import com.norrotix.finger.framework.net.ViewUtil;
import com.norrotix.finger.goods.GoodsDetailActivity;
import com.norrotix.finger.main.PullToRefreshListView;
import com.norrotix.finger.shake.ShakeGridAdapter;
import com.norrotix.finger.userinfo.detail.AreaAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_searchlist)
public class SearchListActivity extends BaseActivity implements
		PullToRefreshListView.PullRefreshListener {
	private static final String TAG = "SearchListActivity";

	/**
	 * Sent as startindex; both counters are cleared before every fresh search, and onScroll2 asks
	 * for another page only while pageIndex < totalCount, so with both at 0 no next page is
	 * requested.
	 */
	int pageIndex;
	int totalCount;
	int pageSize = 10;
	/**
	 * The first focus change, gained or lost, only clears this flag, because init has already
	 * built the history rows; later focus gains rebuild them.
	 */
	private boolean isFirstFocus = true;

	/**
	 * Sizes below are designed for a 480-pixel-wide screen and scaled by this width, e.g. on a
	 * 1080 px screen 20/480 gives 45 px.
	 */
	private int screenWidth;

	@ViewInject(R.id.listView)
	PullToRefreshListView listView;

	@ViewInject(R.id.iv_search_delete)
	private ImageView searchDeleteView;

	@ViewInject(R.id.btn_search)
	TextView searchButton;

	@ViewInject(R.id.et_search)
	EditText searchInput;

	@ViewInject(R.id.layout_history)
	private LinearLayout historyLayout;

	@ViewInject(R.id.scrollview)
	private View scrollView;

	@ViewInject(R.id.layout_search_key)
	private TableLayout keyLayout;

	@ViewInject(R.id.tv_clearHistory)
	private TextView clearHistoryView;

	ShakeGridAdapter goodsAdapter;

	AreaAdapter historyAdapter;

	private HttpRequest topKeywordsTask;
	private HttpRequest searchTask;
	private HttpRequest suggestTask;

	UserPrefs userSession;

	/**
	 * Cached history rows reused across rebuilds; entry i is child 2i+1 of historyLayout and its
	 * divider is child 2i+2.
	 */
	private ArrayList<TextView> historyViews = new ArrayList<TextView>();

	/**
	 * True while the list holds historyAdapter (keyword suggestions), false while it holds
	 * goodsAdapter (products).
	 */
	boolean showingSuggestions = false;

	View.OnClickListener keyClickListener = new KeywordClickListener(this);
	View.OnClickListener historyClickListener = new TagClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Injection must come first, since initAdapters and init use listView, searchInput and the
		// other injected views.
		ViewUtils.inject(this);
		initAdapters();
		init();
	}

	private void initAdapters() {
		userSession = new UserPrefs(this);
		goodsAdapter = new ShakeGridAdapter(this, "SearchListActivity");
		historyAdapter = new AreaAdapter(this);
		historyAdapter.setItemIcon(getResources().getDrawable(R.drawable.icon_search_left));
		listView.setListener(this);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
	}

	// 处理顶部搜索框的 OnFocus 事件
	@OnFocusChange(value=R.id.et_search)
	private void onSearchFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (!isFirstFocus) {
				refreshHistory();
			}
		}
		isFirstFocus = false;
	}

	@OnItemClick(value=R.id.listView)
	private void onSuggestItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Shifts the position down by one so the list's first row is not counted as data, e.g. a
		// tap on row 3 reads item 2.
		position--;

		if (showingSuggestions) {
			searchInput.setText(historyAdapter.getKeyword(position) + "");
			// Moves the cursor to the end of the filled-in keyword.
			searchInput.setSelection(searchInput.getText().toString().length());
			// 显示下拉后自动搜索
			searchButton.performClick();
		} else {
			// a grid row holds two products: a tap beside its cells opens the row's first
			ProductParser2.Product data = (ProductParser2.Product) goodsAdapter
					.getItem(position * 2);

			Intent intent = new Intent();
			intent.setClass(this, GoodsDetailActivity.class);
			intent.putExtra("extra_param", data);
			intent.putExtra("extra_type", data.type);
			intent.putExtra("extra_source",
					"SearchListActivity");
			startActivity(intent);
		}
	}

	final void updateDeleteButton() {
		// Input is trimmed, so whitespace alone still hides the delete icon.
		if (searchInput.getText().toString().trim().length() == 0) {
			searchDeleteView.setVisibility(View.GONE);
		} else {
			searchDeleteView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * true shows the scroll view holding history and hot keywords and hides the list; false does
	 * the opposite.
	 */
	private void showEmptyView(boolean show) {
		if (show) {
			scrollView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			scrollView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	private void init() {
		// Must be set before the two calls below, which scale every size by it.
		screenWidth = getResources().getDisplayMetrics().widthPixels;

		loadTopKeywords();
		refreshHistory();
	}

	final void refreshHistory() {
		buildHistoryViews();
		updateEmptyState();
	}

	final void updateEmptyState() {
		// The empty view appears only when neither suggestions nor products are loaded.
		if (historyAdapter.getCount() == 0 && goodsAdapter.getCount() == 0) {
			showEmptyView(true);
		} else {
			showEmptyView(false);
		}
	}

	private void buildHistoryViews() {
		ArrayList<String> historys = SearchDatabase.getInstance(this).getHistory();
		TextView view = null;

		Resources resources = getResources();
		Drawable drawable1 = resources
				.getDrawable(R.drawable.icon_search_left);
		// For a 720 px wide screen: padding 30, vertical padding 18, minimum height 93 and
		// drawable padding 12 px.
		int paddingPx = screenWidth * 20 / 480;
		int paddingYPx = screenWidth * 12 / 480;
		int minHeightPx = screenWidth * 62 / 480;
		int drawablePaddingPx = screenWidth * 8 / 480;

		LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);

		int i;
		for (i = 0; i < historys.size(); i++) {
			// A new row and a 1 px divider are built only when there are more entries than cached
			// views; child 0 of historyLayout must already exist for the 2i+1 / 2i+2 indexing to
			// hold.
			if (i >= historyViews.size()) {
				view = new TextView(this);
				view.setTextSize(14);
				view.setMinHeight(minHeightPx);
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setCompoundDrawablesWithIntrinsicBounds(drawable1, null,
						null, null);
				view.setPadding(paddingPx, paddingYPx, paddingPx, paddingYPx);
				view.setCompoundDrawablePadding(drawablePaddingPx);
				historyViews.add(view);

				View divider = new View(this);
				divider.setBackgroundColor(resources.getColor(R.color.gray_d8));
				historyLayout.addView(view);
				historyLayout.addView(divider, paramsLine);
			} else {
				view = historyViews.get(i);
			}

			view.setText("" + historys.get(i));
			view.setVisibility(View.VISIBLE);
			// (i + 1) * 2 is the divider under row i, shown together with it.
			if (historyLayout.getChildAt((i + 1) * 2) != null) {
				historyLayout.getChildAt((i + 1) * 2).setVisibility(
						View.VISIBLE);
			}
			view.setTag("" + historys.get(i));
			view.setOnClickListener(historyClickListener);
		}

		// Rows beyond the current history count are hidden and made unclickable rather than
		// removed, so a later, longer history can reuse them.
		for (; i < historyViews.size(); i++) {
			historyViews.get(i).setOnClickListener(null);
			historyViews.get(i).setVisibility(View.GONE);
			if (historyLayout.getChildAt((i + 1) * 2) != null) {
				historyLayout.getChildAt((i + 1) * 2)
						.setVisibility(View.GONE);
			}
		}

		// With no history, the clear button and child 0 of historyLayout are hidden as well.
		if (historys.size() == 0) {
			clearHistoryView.setVisibility(View.GONE);
			historyLayout.getChildAt(0).setVisibility(View.GONE);
		} else {
			clearHistoryView.setVisibility(View.VISIBLE);
			historyLayout.getChildAt(0).setVisibility(View.VISIBLE);
		}
	}

	// 显示热门搜索
	void buildHotKeywords(JSONArray keywords) {
		// A null or empty array leaves keyLayout unchanged.
		if (keywords == null || keywords.length() == 0) {
			return;
		}

		TableRow.LayoutParams params = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

		params.rightMargin = screenWidth * 27 / 480;
		params.weight = 1;
		int paddingPx = screenWidth * 16 / 480;
		int paddingxPx = screenWidth * 14 / 480;
		int paddingyPx = screenWidth * 6 / 480;
		TableRow row = null;

		for (int i = 0; i < keywords.length(); i++) {
			// Three keywords per TableRow, e.g. 7 keywords give rows of 3, 3 and 1.
			if (i % 3 == 0) {
				row = new TableRow(this);
				row.setPadding(paddingPx, 0, 0, 0);
				keyLayout.addView(row);
			}

			// An entry that fails to read is skipped; its row, if just created, stays in the
			// table.
			try {
				String key = "" + keywords.getString(i);

				LinearLayout layout = new LinearLayout(this);
				layout.setGravity(Gravity.CENTER);

				TextView keyView = new TextView(this);
				keyView.setText(key.trim());
				keyView.setTextColor(getResources().getColor(R.color.search_key));
				keyView.setTextSize(12);
				keyView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.selector_bg_search_item));
				keyView.setGravity(Gravity.CENTER);
				keyView.setSingleLine();
				keyView.setTag(key);
				keyView.setPadding(paddingxPx, paddingyPx, paddingxPx,
						paddingyPx);
				keyView.setOnClickListener(keyClickListener);

				int layoutPaddingxPx = screenWidth * 12 / 480;
				layout.setPadding(layoutPaddingxPx, screenWidth * 16 / 480, layoutPaddingxPx, 0);
				layout.addView(keyView);
				row.addView(layout, params);
			} catch (Exception e) {

			}
		}

		// Only the last row gets bottom padding, 16/480 of the screen width.
		paddingyPx = screenWidth * 16 / 480;
		if (row!=null) {
			row.setPadding(paddingPx, 0, 0, paddingyPx);
		}
	}

	/**
	 * Cancels any search or suggestion request in flight, then switches the list to the product
	 * adapter before posting.
	 */
	private void searchProducts() {
		if (searchTask != null) {
			searchTask.cancel(true);
		}

		if (suggestTask != null) {
			suggestTask.cancel(true);
		}

		showEmptyView(false);

		listView.setFooterVisible(true);
		listView.setAdapterWithLastUpdate(goodsAdapter);
		showingSuggestions = false;

		searchTask = new HttpRequest(new ProductSearchCallback(this));

		JSONObject json = new JSONObject();
		try {
			json.put("command", "searchproduct");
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
			json.put("startindex", pageIndex);
		} catch (Exception e) {

		}

		try {
			// An empty account falls back to the device MAC as the account value; the same rule is
			// used by all requests here.
			if ("".equals(userSession.getAccount())) {
				json.put("account", userSession.getMac());
			} else {
				json.put("account", userSession.getAccount());
			}
		} catch (Exception e) {

		}

		try {
			// The keyword is sent untrimmed, while the history stores the trimmed text.
			json.put("keyword", searchInput.getText().toString());
		} catch (Exception e) {

		}
		searchTask.post("http://api.example/app142/", json.toString());
	}

	/**
	 * Switches the list to suggestions and sets showingSuggestions; only a pending suggestion
	 * request is cancelled, not a product search.
	 */
	final void requestSuggestions() {
		if (suggestTask != null) {
			suggestTask.cancel(true);
		}

		listView.setAdapterWithLastUpdate(historyAdapter);
		showingSuggestions = true;

		suggestTask = new HttpRequest(new KeywordCallback(this));

		JSONObject json = new JSONObject();
		try {
			json.put("command", "lookkeywordlist");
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
			if ("".equals(userSession.getAccount())) {
				json.put("account", userSession.getMac());
			} else {
				json.put("account", userSession.getAccount());
			}
		} catch (Exception e) {

		}

		try {
			json.put("input", searchInput.getText().toString());
		} catch (Exception e) {

		}
		suggestTask.post("http://api.example/app142/", json.toString());
	}

	private void loadTopKeywords() {
		// && binds tighter than ||, so a new request is built when none exists or the last one is
		// neither running nor pending; otherwise nothing is posted.
		if (topKeywordsTask == null ||  !topKeywordsTask.isRunning()
				&& !topKeywordsTask.isPending()) {
			topKeywordsTask = new HttpRequest(new KeywordListCallback(this));
		}else {
			return;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("command", "topsearchkeyword");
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
			if ("".equals(userSession.getAccount())) {
				json.put("account", userSession.getMac());
			} else {
				json.put("account", userSession.getAccount());
			}
		} catch (Exception e) {

		}

		topKeywordsTask.post("http://api.example/app142/", json.toString());
	}

	private void cancelTasks() {
		if (searchTask != null) {
			searchTask.cancel(true);
		}

		if (suggestTask != null) {
			suggestTask.cancel(true);
		}
	}

	/**
	 * Cancels search and suggestion requests and releases the product adapter before the activity
	 * is destroyed.
	 */
	private void releaseResources() {
		cancelTasks();
		goodsAdapter.release();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		releaseResources();
		super.onDestroy();
	}

	@OnClick(value = { R.id.tv_clearHistory, R.id.btn_search,
			R.id.iv_search_delete, R.id.iv_left })
	private void handleClick(View v) {
		// Clearing history empties the database and then rebuilds rows, which hides them all along
		// with the clear button.
		if (v.getId() == R.id.tv_clearHistory) {
			// 清除搜索历史
			SearchDatabase history = SearchDatabase.getInstance(this);
			history.clearHistory();
			history.close();
			refreshHistory();
		} else if (v.getId() == R.id.btn_search) {

			// 搜索
			if (searchInput.getText().toString().trim().length() == 0) {
				this.finish();
				return;
			}

			ViewUtil.toggleSoftInput(this, false, searchInput);

			SearchDatabase history = SearchDatabase.getInstance(this);
			history.saveHistory(searchInput.getText().toString().trim());
			history.close();

			// A new search always starts again from the first page.
			pageIndex = 0;
			totalCount = 0;
			searchProducts();

		} else if (v.getId() == R.id.iv_search_delete) {
			// 清除输入内容
			searchInput.setText("");
		} else if (v.getId() == R.id.iv_left) {
			this.finish();
		}
	}

	@Override
	public void onRefresh() {
		// A pull refresh restarts at page 0 with whatever the input holds.
		totalCount = 0;
		pageIndex = 0;
		searchProducts();
	}

	@Override
	public void onScroll2(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires once the last row is visible; a list whose item count is exactly 1 is ignored.
		if (firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount != 1) {
			// No search yet, or one still running or pending, means no new page request, so at
			// most one page loads at a time.
			if (searchTask == null || searchTask.isRunning()
					|| searchTask.isPending()) {
				return;
			}
			if (pageIndex < totalCount) {

				if (NetworkUtils.isConnected(this)) {
					if (searchInput.getText().toString().trim().length() != 0) {
						searchProducts();
					}
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.neterror),
							Toast.LENGTH_SHORT).show();
				}

				// The refresh event is logged whenever a next page is due, even when offline or
				// when the input is blank and no request was sent.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("location", userSession.getCurLocationCity());
				map.put("index", pageIndex + "");
				map.put("countall", TAG + "_" + pageIndex);
				MobclickAgent.onEvent(this, "event_refresh", map); // 友盟统计
			}
		}
	}

	@Override
	public void onScrollStateChanged2(AbsListView view, int scrollState) {

	}
}
