/*
 * Builds a screen of link columns: on create, and on each resume while needsRefresh is true, it
 * shows a loading view and posts a topsearchkeyword request handled by HotShopCallback.
 * buildColumns turns a JSON array of columns into inflated column views, each a table of
 * image-and-caption link cells three per row, with each cell's url and name stored as view tags
 * for the shared ColumnClickListener. showLoading and showNoData switch among the loading, empty
 * and content views. Pausing or destroying cancels the keyword request and reveals the content
 * view. sendTaskNotify posts a separate clienttasknotify request, guarded against overlap the same
 * way.
 */
package com.norrotix.finger.search;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.framework.gif.GifView;
import com.norrotix.finger.framework.http.HttpRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_shoper)
public class ShoperActivity extends BaseActivity {
	private static final String TAG = "ShoperActivity";

	@ViewInject(R.id.scroll_content)
	private LinearLayout contentLayout;

	@ViewInject(R.id.layout_nodata)
	private View emptyView;

	@ViewInject(R.id.layout_loading)
	private View loadingView;

	@ViewInject(R.id.scrollview)
	private View scrollView;

	private int screenWidth;

	UserPrefs userSession;
	/**
	 * onResume reloads the content only while this is true.
	 */
	boolean needsRefresh = true;

	private HttpRequest topKeywordsTask;
	private HttpRequest notifyTask;

	/**
	 * One listener serves every link cell; it tells cells apart by their tags.
	 */
	View.OnClickListener itemClickListener = new ColumnClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initViews();

		// onResume runs right after onCreate and calls loadTopKeywords again; the guard there
		// returns while this first request is still running or pending.
		loadData();
	}

	private void initViews() {
		userSession = new UserPrefs(this);
		GifView gifView = (GifView) findViewById(R.id.gifView);
		gifView.setGifImage(R.drawable.loading2);
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("超级返");
		findViewById(R.id.iv_left).setOnClickListener(new ShoperCloseListener(this));
		// The tip header is added before any column, so it counts toward the child count that
		// addColumn uses to alternate colours.
		View tipView = LayoutInflater.from(this).inflate(R.layout.view_shopper_title, null);
		contentLayout.addView(tipView);
	}

	private void loadData() {
		screenWidth = getResources().getDisplayMetrics().widthPixels;

		showLoading(true);
		loadTopKeywords();
	}

	/**
	 * Either mode also hides the empty view.
	 */
	void showLoading(boolean loading) {
		if (loading) {
			loadingView.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		} else {
			loadingView.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
		}

		emptyView.setVisibility(View.GONE);
	}

	final void showNoData() {
		emptyView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
	}

	/**
	 * A null array does nothing; a column whose name, brief or link list fails to read is skipped.
	 */
	void buildColumns(JSONArray data) {
		if (data == null) {
			return;
		}

		JSONObject json;
		for (int i = 0; i < data.length(); i++) {
			try {
				json = data.getJSONObject(i);
				addColumn(json.getString("columnname"),
						json.getString("columnbrief"),
						json.getJSONArray("eclist"));
			} catch (Exception e) {

			}
		}

		// The last child gets a bottom margin of 96/480 of the screen width (96 px on a 480 px
		// screen); with no columns added it is the tip header.
		View childView = contentLayout
				.getChildAt(contentLayout.getChildCount() - 1);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childView
				.getLayoutParams();
		if (params != null) {
			params.bottomMargin = screenWidth * 96 / 480;
		} else {
			// Without existing layout params, the child also gets a top margin of 27/480 of the
			// width.
			params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.topMargin = screenWidth * 27 / 480;
			params.bottomMargin = screenWidth * 96 / 480;
			childView.setLayoutParams(params);
		}
	}

	/**
	 * A column with no links is not added at all.
	 */
	final void addColumn(String name, String brief, JSONArray linkData) {
		if (linkData == null || linkData.length() == 0) {
			return;
		}

		View columnView = LayoutInflater.from(this).inflate(
				R.layout.view_search_culumn, null);
		TextView textView = (TextView) columnView
				.findViewById(R.id.tv_search_column);
		TextView textView2 = (TextView) columnView
				.findViewById(R.id.tv_search_column_hint);
		View colorView = columnView.findViewById(R.id.view_search_color);
		// Colour follows the child count before this column is added, e.g. with one child present
		// the column gets the odd colour.
		if (contentLayout.getChildCount() % 2 == 0) {
			colorView.setBackgroundColor(getResources().getColor(
					R.color.bg_shop_even));
		} else {
			colorView.setBackgroundColor(getResources().getColor(
					R.color.bg_shop_odd));
		}
		textView.setText(name + "");

		if (brief != null) {
			textView2.setText(brief);
		}

		TableLayout rootLayout = (TableLayout) columnView
				.findViewById(R.id.layout_column_content);

		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearParams.topMargin = screenWidth * 16 / 480;
		contentLayout.addView(columnView, linearParams);

		Resources resources = getResources();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// 获取加载异步图片类
		if (!imageLoader.isInited()) {
			ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
			imageLoader.init(config);
		}

		TextView itemTextView;
		ImageView itemImageView;
		// Width 0 with weight 1 gives each of the three cells in a row an equal share of the
		// width.
		TableRow.LayoutParams params = new TableRow.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT);

		int paddingxPx = screenWidth * 4 / 480;
		int paddingyPx = screenWidth * 4 / 480;
		params.setMargins(paddingxPx, paddingyPx, paddingxPx, paddingyPx);
		TableRow row = null;
		params.weight = 1;
		for (int i = 0; i < linkData.length(); i++) {
			// Three links per TableRow, e.g. 5 links give rows of 3 and 2.
			if (i % 3 == 0) {
				row = new TableRow(this);
				rootLayout.addView(row);
			}

			try {
				JSONObject json = linkData.getJSONObject(i);
				String tmpString = json.getString("brief") + "";

				View myview = LayoutInflater.from(this).inflate(
						R.layout.view_textimg, null);
				itemTextView = (TextView) myview.findViewById(R.id.textView);
				itemImageView = (ImageView) myview.findViewById(R.id.imageView);
				itemTextView.setText(tmpString.trim());
				itemTextView
						.setTextColor(getResources().getColor(R.color.search_key));
				itemTextView.setTextSize(12);
				itemTextView.setGravity(Gravity.CENTER);
				itemTextView.setSingleLine();
				itemTextView.setEllipsize(TextUtils.TruncateAt.END);
				// The plain tag holds the link url and tag_first holds its name, both read by the
				// click listener.
				myview.setTag(json.getString("url"));
				myview.setTag(R.id.tag_first, json.getString("name"));
				myview.setBackgroundColor(resources.getColor(R.color.white));
				// These overwrite the 4/480 values, but the cell margins were already set from
				// them on params above.
				paddingxPx = screenWidth * 12 / 480;
				paddingyPx = screenWidth * 6 / 480;
				myview.setPadding(paddingxPx, 0, paddingxPx, paddingyPx);
				row.addView(myview, params);

				myview.setOnClickListener(itemClickListener);
				imageLoader.displayImage(json.getString("picture"), itemImageView);
			} catch (Exception e) {

			}
		}

		paddingxPx = screenWidth * 12 / 480;
		paddingyPx = screenWidth * 6 / 480;
		// Pads the last row with invisible placeholders up to three cells so real cells keep equal
		// widths, e.g. 4 links leave two placeholders in the second row.
		while (row != null && row.getChildCount() < 3) {
			itemTextView = new TextView(this);
			itemTextView.setPadding(paddingxPx, paddingyPx, paddingxPx,
					paddingyPx);
			row.addView(itemTextView, params);
			itemTextView.setVisibility(View.INVISIBLE);
		}
	}

	private void loadTopKeywords() {
		// 增加重复请求判定
		if (topKeywordsTask == null || !topKeywordsTask.isRunning()
				&& !topKeywordsTask.isPending()) {
			topKeywordsTask = new HttpRequest(new HotShopCallback(this));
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

	final void sendTaskNotify() {
		// Like the keyword request, a new notification is posted only when none exists or the last
		// one has finished.
		if (notifyTask == null || !notifyTask.isPending() && !notifyTask.isRunning()) {
			notifyTask = new HttpRequest(new EmptyCallback(this));
		} else {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("command", "clienttasknotify");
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
			json.put("usertask", "visitecommerce");
		} catch (Exception e) {

		}

		notifyTask.post("http://api.example/app142/", json.toString());

	}

	@Override
	public void onResume() {
		super.onResume();
		if (needsRefresh) {
			showLoading(true);
			loadTopKeywords();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		cancelTask();
	}

	@Override
	public void onDestroy() {
		cancelTask();

		super.onDestroy();
	}

	/**
	 * Cancelling also shows the content view and hides the loading view, even if no response has
	 * arrived.
	 */
	private void cancelTask() {
		if (topKeywordsTask != null) {
			topKeywordsTask.cancel(true);
			showLoading(false);
		}
	}
}
