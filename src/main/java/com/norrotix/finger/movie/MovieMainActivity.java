/*
 * Lists the cinemas of one city in a pull-to-refresh list that loads more pages as it scrolls.
 * onCreate shows a GIF loader and asks CityLocator for the city through LocationCallback; the user
 * can also pick a city in PinAddrActivity, and that result resets paging and asks for the first
 * page. Each request posts a "lookcinemalist" command carrying the city and startIndex, answered
 * through CinemaListCallback. Pull-to-refresh and a city change reset the counters to zero, and
 * onScroll2 asks for the next page only when the list end is visible, no request is active,
 * startIndex is below totalCount and the network is up.
 */
package com.norrotix.finger.movie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.AppConfig;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.CityLocator;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.gif.GifView;
import com.norrotix.finger.framework.http.HttpCallback;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.NetworkUtils;
import com.norrotix.finger.main.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 选择电影院
 */
@ContentView(R.layout.activity_moviemain)
public class MovieMainActivity extends BaseActivity implements PullToRefreshListView.PullRefreshListener {

	/** The Constant TAG. */
	private static final String TAG = "MovieMainActivity";
	
	/**
	 * Request code for the city picker; onActivityResult acts only on this code.
	 */
	public static final int REQUEST_CODE_PIN_ADDR = 1000;
	
	/**
	 * Extra key under which the picker returns the chosen city name.
	 */
	public static final String RETURN_VALUE_KEY = "return_value";
	
	@ViewInject(R.id.layout_loading)
	private View loadingLayout;
	@ViewInject(R.id.gifView)
	private GifView gifView;
	@ViewInject(R.id.listView)
	PullToRefreshListView listView;
	CinemaListAdapter cinemaAdapter;
	
	@ViewInject(R.id.tv_city)
	TextView cityText;
	
	/** The no data layout. */
	@ViewInject(R.id.layout_nodata)
	private View noDataLayout;
	
	/** The loading dialog. */
	private ProgressCircleDialog loadingDialog;
	
	/** The user account. */
	UserPrefs userAccount;
	
	private HttpRequest cinemaListRequest;
	
	/**
	 * Empty until a city is located or picked; sent as the "city" field.
	 */
	String cityName = "";
	/**
	 * Offset of the page to fetch, sent as "startindex"; a refresh or a city change sets it back
	 * to 0.
	 */
	int startIndex;
	/**
	 * Paging goes on only while startIndex is below this, so a value of 0 stops onScroll2 from
	 * loading more.
	 */
	int totalCount;
	int pageSize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		// Initialize views.
		initViews();
		
		// Load data.
		loadData();
	}
	
	/**
	 * Initialize views.
	 */
	private void initViews() {
		userAccount = new UserPrefs(this);
		
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("选择电影院");
		
		cinemaAdapter = new CinemaListAdapter(this);
		listView.setAdapterWithLastUpdate(cinemaAdapter);
		listView.setListener(this);
		listView.setOnItemClickListener(new CinemaItemClickListener(this));
	}
	
	/**
	 * Load data.
	 */
	private void loadData() {
		// The loader replaces the list until a location result arrives.
		gifView.setGifImage(R.drawable.loading2);
		setLoadingVisible(true);
		CityLocator.getInstance().locateWithCallback(this, new LocationCallback(this));
	}
	
	/**
	 * Update empty view.
	 */
	final void updateEmptyView() {
		// An empty adapter swaps the list for the no-data layout; this sets list visibility after
		// setLoadingVisible may have changed it.
		if (cinemaAdapter.getCount() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sets the loading visible.
	 *
	 * @param visible the new loading visible
	 */
	void setLoadingVisible(boolean visible) {
		// The loader and the list are shown one at a time; the no-data layout is left as it is.
		if (visible) {
			loadingLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			loadingLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Open city picker.
	 */
	final void openCityPicker() {
		Intent intent = new Intent();
		intent.setClass(this, PinAddrActivity.class);
		startActivityForResult(intent, REQUEST_CODE_PIN_ADDR);
	}
	
	/**
	 * Reset list view.
	 */
	final void resetListView() {
		// Makes the list footer visible again before each new request.
		listView.setFooterVisible(true);
	}
	
	/**
	 * Dismiss loading.
	 */
	final void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Request cinemas.
	 */
	final void requestCinemas() {
		// Replaces cinemaListRequest on every call; onScroll2 reads this field to avoid
		// starting a second page while one is in flight.
		cinemaListRequest = new HttpRequest(new CinemaListCallback(this));
		
		JSONObject json = new JSONObject();
		try {
			json.put("command", "lookcinemalist");
		} catch (Exception e) {}
		
		try {
			json.put("clientos", "android");
		} catch (Exception e) {}
		
		try {
			json.put("version", AppConfig.VERSION);
		} catch (Exception e) {}
		
		try {
			// An empty account falls back to the device MAC value, the same rule the ticket
			// exchange uses.
			if (userAccount.getAccount().length() == 0) {
				json.put("account", userAccount.getMac());
			} else {
				json.put("account", userAccount.getAccount());
			}
		} catch (Exception e) {}
		
		try {
			json.put("city", cityName);
		} catch (Exception e) {}
		
		try {
			json.put("startindex", startIndex);
		} catch (Exception e) {}
		
		String url = "http://api.example/app142/";
		cinemaListRequest.request(url, json.toString());
	}
	
	@Override
	protected void onDestroy() {
		// Clears the locator's callback so a late location result does not reach a destroyed
		// activity; the cast makes the null pick the HttpCallback overload.
		CityLocator.getInstance().setCallback((HttpCallback) null);
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result that carries data is used; resultCode is not checked.
		if (data != null) {
			if (requestCode == REQUEST_CODE_PIN_ADDR) {
				cityName = data.getStringExtra(RETURN_VALUE_KEY);
				cityText.setText("" + cityName);
				startIndex = 0;
				totalCount = 0;
				
				// Hides the GIF and shows the list while the first page for the new city loads.
				setLoadingVisible(false);
				resetListView();
				requestCinemas();
			}
		}
	}
	
	@OnClick({R.id.iv_left, R.id.tv_city_change})
	private void onViewClick(View view) {
		if (view.getId() == R.id.iv_left) {
			finish();
		} else if (view.getId() == R.id.tv_city_change) {
			openCityPicker();
		}
	}

	@Override
	public void onScrollStateChanged2(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onRefresh() {
		// Both counters go back to 0, so the next request fetches the first page again.
		totalCount = 0;
		startIndex = 0;
		
		resetListView();
		requestCinemas();
	}

	@Override
	public void onScroll2(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last row is visible: with rows 5 to 10 shown (first 5, 6 visible) of 11, 5
		// + 6 >= 11. A totalItemCount of exactly 1 does not count as reaching the end.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			if (totalItemCount != 1) {
				// Needs an earlier request, so scrolling never fetches before requestCinemas has
				// run once, and it never starts a second page while one is running or pending.
				if (cinemaListRequest != null && !(cinemaListRequest.isRunning() || cinemaListRequest.isPending())) {
					if (startIndex < totalCount) {
						if (NetworkUtils.isNetworkAvailable(this)) {
							resetListView();
							requestCinemas();
						} else {
							Toast.makeText(this, getResources().getString(R.string.neterror), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}
}
