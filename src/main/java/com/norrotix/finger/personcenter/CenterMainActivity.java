/*
 * Shows one of three paged personal lists (awards, collections or buy/download records) and lets
 * the user delete entries from it; the list is picked once from the EXTRA_DISPLAY intent extra and
 * kept in displayMode. Every list request is a JSON string with command, account, clientos,
 * version and startindex, sent through HttpRequest with CenterListCallback as the handler, and
 * appendItems merges a parsed page into the current mode's list and refills the adapter. onResume
 * always calls reloadList, which resets that mode's start index, total and list before fetching
 * from index zero. Scrolling to the bottom fetches more only while the start index is below the
 * total. Deletion sends one request per selected item, each with its own DeleteItemCallback, and
 * removeItem drops a finished item from the mode's list.
 */
package com.norrotix.finger.personcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.award.DetailAwardActivity;
import com.norrotix.finger.base.BaseFragmentActivity;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.common.model.AwardParser2;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.NetworkUtils;
import com.norrotix.finger.goods.GoodsDetailActivity;
import com.norrotix.finger.userinfo.UserInfoActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnScroll;
import com.lidroid.xutils.view.annotation.event.OnScrollStateChanged;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心历史模块
 * 
 */
@ContentView(R.layout.activity_centermain)
public class CenterMainActivity extends BaseFragmentActivity {
	/**
	 * Values for EXTRA_DISPLAY read in initDisplayMode; any other value, or none, falls back to
	 * the award list.
	 */
	public static final String EXTRA_DISPLAY = "extra_display";
	public static final String DISPLAY_AWARD = "display_award";
	public static final String DISPLAY_COLLECTION = "display_collection";
	public static final String DISPLAY_BUYDOWNLOAD = "display_buydownload";
	public static final String DISPLAY_USERINFO = "display_userinfo";

	/**
	 * Single adapter shared by all three modes; it is refilled from whichever list matches
	 * displayMode.
	 */
	CenterListAdapter awardAdapter;
	/**
	 * Items accumulated across pages, one list per mode; reloadList clears only the list of the
	 * current mode.
	 */
	ArrayList<AwardParser2.Award> awards = new ArrayList<AwardParser2.Award>();
	ArrayList<AwardParser2.Award> collections = new ArrayList<AwardParser2.Award>();
	ArrayList<AwardParser2.Award> buyDownloads = new ArrayList<AwardParser2.Award>();
	/**
	 * Record counts per mode; this class only resets them to zero, and onScroll asks for another
	 * page only while the matching start index is below the count.
	 */
	int awardTotal;
	int collectionTotal;
	int buyDownloadTotal;
	// 0-award,1-collection,2-buyordownload
	int displayMode = 0;
	/**
	 * Start indexes sent as startindex in the next page request for each mode.
	 */
	int awardStartIndex = 0;
	int collectionStartIndex = 0;
	int buyDownloadStartIndex = 0;
	private ProgressCircleDialog loadingDialog;
	/**
	 * Set to the size of a delete batch by deleteSelected, which also sets deleting to false; -1
	 * before any batch.
	 */
	int pendingDeleteCount = -1;
	boolean deleting = false;
	private UserInfoActivity userInfoActivity;
	private HttpRequest httpTask;

	@ViewInject(R.id.tv_title)
	private TextView titleView;
	@ViewInject(R.id.iv_left)
	private ImageView leftIcon;
	@ViewInject(R.id.iv_right)
	private ImageView rightIcon;
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.btn_left)
	private Button leftButton;
	@ViewInject(R.id.btn_right)
	private Button rightButton;
	@ViewInject(R.id.view_empty)
	private View emptyView;

	private UserPrefs userAccount;
	private static final String TAG = "CenterMainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields and binds the annotated click, item-click and scroll
		// handlers, so it must run before initList touches listView.
		ViewUtils.inject(this);
		initList();
		// Runs after initList so a recognised extra can overwrite the default award title set
		// there.
		initDisplayMode();
	}

	private void initList() {
		userAccount = new UserPrefs(this);

		// 列表底部添加一个空白的TextView
		TextView textView = new TextView(this);
		textView.setText("");
		textView.setTextSize(2);
		// Added before setAdapter, since older ListView versions accept footers only before an
		// adapter is set; the footer sits at position getCount(), which onItemClick ignores.
		listView.addFooterView(textView);

		awardAdapter = new CenterListAdapter(this, this);
		listView.setAdapter(awardAdapter);

		titleView.setText(getResources().getString(R.string.award));
	}

	/**
	 * Maps the extra to displayMode 0, 1 or 2 and the matching title; DISPLAY_USERINFO changes
	 * nothing, so it keeps mode 0 and the award title from initList.
	 */
	private void initDisplayMode() {
		String display = this.getIntent().getStringExtra(EXTRA_DISPLAY);
		if (DISPLAY_USERINFO.equals(display)) {
			// nothing
		} else if (DISPLAY_COLLECTION.equals(display)) {
			titleView.setText(getResources().getString(R.string.collection));
			displayMode = 1;
		} else if (DISPLAY_BUYDOWNLOAD.equals(display)) {
			titleView.setText(getResources().getString(R.string.buyOrDownload));
			displayMode = 2;
		} else {
			// 默认
			titleView.setText(getResources().getString(R.string.award));
			displayMode = 0;
		}
	}

	/**
	 * Creates the non-cancelable dialog once and reuses it, so repeated calls during paging or
	 * deletion show the same instance.
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressCircleDialog(this);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	final void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Shows the empty view instead of the list when the adapter holds no rows.
	 */
	final void updateEmptyState() {
		if (awardAdapter.getCount() == 0) {
			setEmptyVisible(true);
		} else {
			setEmptyVisible(false);
		}
	}

	private void setEmptyVisible(boolean isVisible) {
		if (isVisible) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each call replaces httpTask, which onScroll and reloadList then use to check or cancel the
	 * latest request.
	 */
	private void requestList(String content) {
		httpTask = new HttpRequest(new CenterListCallback(this));
		httpTask.send("http://api.example/app142/", content);
	}

	/**
	 * Adds the page found under respName to allItems, the accumulated list for the current mode,
	 * then clears the adapter and hands it the whole list with requestName. For example, with 10
	 * items loaded and a 10-item page, allItems grows to 20 and the adapter is refilled with all
	 * 20. If the key is missing or parsing fails, a network-error toast is shown, but the adapter
	 * is still refilled with the items already held.
	 */
	void appendItems(JSONObject jsonObject, String respName,
			ArrayList<AwardParser2.Award> allItems, String requestName) {
		awardAdapter.clearItems();

		ArrayList<AwardParser2.Award> addList;
		try {
			JSONArray jsonArray = jsonObject.getJSONArray(respName);
			addList = AwardParser2.parseAwards(jsonArray);
			allItems.addAll(addList);
		} catch (Exception e) {
			Toast.makeText(this,
					getResources().getString(R.string.neterror),
					Toast.LENGTH_SHORT).show();
		}

		awardAdapter.addItems(allItems, requestName);
	}

	/**
	 * Builds one delete request per selected item. The command and the id field depend on
	 * displayMode: myawardid for awards, productid for collections and buyid for buy/download
	 * records. pendingDeleteCount is set to the batch size before any request goes out, and
	 * onButtonClick calls this only with a non-empty selection.
	 */
	private void deleteSelected() {
		ArrayList<AwardParser2.Award> selectionList = awardAdapter
				.getSelectedItems();
		pendingDeleteCount = selectionList.size();
		deleting = false;

		for (int i = 0; i < selectionList.size(); i++) {
			AwardParser2.Award award = selectionList.get(i);

			JSONObject jsonObject = new JSONObject();
			try {
				// An empty stored account falls back to the default account; every request built
				// in this class uses the same rule.
				if ("".equals(userAccount.getAccount())) {
					jsonObject.put("account", userAccount.getDefaultAccount());
				} else {
					jsonObject.put("account", userAccount.getAccount());
				}
			} catch (Exception e) {
			}

			if (displayMode == 0) {
				try {
					jsonObject.put("command", "deleteaward");
				} catch (Exception e) {
				}
				try {
					jsonObject.put("myawardid", award.myAwardId);
				} catch (Exception e) {
				}
			} else if (displayMode == 1) {
				try {
					jsonObject.put("command", "deletecollection");
				} catch (Exception e) {
				}
				try {
					jsonObject.put("productid", award.productId);
				} catch (Exception e) {
				}
			} else if (displayMode == 2) {
				try {
					jsonObject.put("command", "delbuyinstall");
				} catch (Exception e) {
				}
				try {
					jsonObject.put("buyid", award.id);
				} catch (Exception e) {
				}
			}
			// The loading dialog is shown once, before the first request, and stays up for the
			// whole batch.
			if (i == 0) {
				showLoading();
			}
			try {
				jsonObject.put("clientos", "android");
			} catch (Exception e) {
			}
			try {
				jsonObject.put("version", ApiActions.emptyValue);
			} catch (Exception e) {
			}

			// Each call replaces httpTask, so after the loop it refers only to the last delete
			// request.
			requestDelete(jsonObject.toString(), award);
		}
	}

	private void requestDelete(String content, AwardParser2.Award award) {
		httpTask = new HttpRequest(new DeleteItemCallback(this, award));
		httpTask.send("http://api.example/app142/", content);
	}

	/**
	 * Removes the award from the current mode's list by equals, then sets the empty view from the
	 * adapter's count.
	 */
	public void removeItem(AwardParser2.Award award) {
		if (displayMode == 0) {
			awards.remove(award);
		} else if (displayMode == 1) {
			collections.remove(award);
		} else if (displayMode == 2) {
			buyDownloads.remove(award);
		}

		if (awardAdapter.getCount() == 0) {
			setEmptyVisible(true);
		} else {
			setEmptyVisible(false);
		}
	}

	/**
	 * true only swaps the title-bar icons for the cancel and delete buttons, and the caller sets
	 * showCheckbox first. false also hides the checkboxes, clears the selection and redraws the
	 * list.
	 */
	final void setSelectMode(boolean displayChecked) {
		if (displayChecked) {
			rightButton.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			leftIcon.setVisibility(View.GONE);
			rightIcon.setVisibility(View.GONE);
		} else {
			awardAdapter.showCheckbox = false;
			awardAdapter.clearSelection();
			awardAdapter.notifyDataSetChanged();

			rightButton.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
			leftIcon.setVisibility(View.VISIBLE);
			rightIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Position getCount() is the blank footer, so clicks on it are ignored. Awards are copied
	 * field by field into the AwardParser.Award type the detail screen takes, with brief going to
	 * detail and the numeric status turned into a string. Collections and buy/download records
	 * open the goods detail screen by product id and type, tagged with a source name for the mode.
	 */
	@OnItemClick(R.id.listview)
	private void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == awardAdapter.getCount()) {
			// click footer item
			return;
		}

		if (displayMode == 0) {
			AwardParser2.Award award2 = (AwardParser2.Award) awardAdapter
					.getItem(position);
			AwardParser.Award award = new AwardParser.Award();
			award.id = award2.id;
			award.name = award2.name;
			award.startDate = award2.startDate;
			award.endDate = award2.endDate;
			award.accept = award2.accept;
			award.detail = award2.brief;
			award.type = award2.type;
			award.picture = award2.picture;
			award.popularity = award2.popularity;
			award.real = award2.real;
			award.bannerImage = award2.bannerImage;
			award.myAwardId = award2.myAwardId;
			award.status = "" + award2.status;

			Intent intent = new Intent();
			intent.setClass(this, DetailAwardActivity.class);
			intent.putExtra("extra_param", award);
			intent.putExtra("extra_source", "source_awardlist");
			startActivity(intent);
		} else {
			AwardParser2.Award award = (AwardParser2.Award) awardAdapter
					.getItem(position);

			Intent intent = new Intent();
			intent.setClass(this, GoodsDetailActivity.class);
			intent.putExtra("extra_id", award.productId);
			intent.putExtra("extra_type", award.type);

			String source = "CenterMainActivity";
			if (displayMode == 1) {
				source = "collection";
			} else if (displayMode == 2) {
				source = "buyordownload";
			}
			intent.putExtra("extra_source", source);
			startActivity(intent);
		}
	}

	/**
	 * Sets the adapter's scrollIdle flag: true only in the idle state, false while the user drags
	 * or the list flings.
	 */
	@OnScrollStateChanged(R.id.listview)
	private void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			awardAdapter.scrollIdle = true;
		} else if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
			awardAdapter.scrollIdle = false;
		} else if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
			awardAdapter.scrollIdle = false;
		}
	}

	@OnScroll(R.id.listview)
	private void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Bottom is reached when the last visible position reaches the item count, for example 5
		// first plus 6 visible against 11 items; a count of 1 means only the footer is present and
		// is skipped.
		if ((firstVisibleItem + visibleItemCount) >= totalItemCount
				&& totalItemCount != 1) { // 滚动到底
			// No new page is requested while there is no request yet or the last one is still
			// pending or running, so one scroll burst cannot stack requests.
			if (httpTask == null || httpTask.isPending() || httpTask.isRunning()
					|| httpTask.isRunning()) {
				return;
			}

			if (NetworkUtils.isNetworkAvailable(this)) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("clientos", "android");
				} catch (Exception e) {
				}
				try {
					jsonObject.put("version", ApiActions.emptyValue);
				} catch (Exception e) {
				}
				try {
					if ("".equals(userAccount.getAccount())) {
						jsonObject.put("account", userAccount.getDefaultAccount());
					} else {
						jsonObject.put("account", userAccount.getAccount());
					}
				} catch (Exception e) {
				}

				// Only the branch for the current mode with records still unloaded sends a
				// request; once its start index has reached the total, nothing is sent and no
				// dialog is shown.
				if ((displayMode == 0) && (awardStartIndex < awardTotal)) { // award
					// 记录未加载完
					try {
						jsonObject.put("command", "lookaward");
					} catch (Exception e) {
					}
					try {
						jsonObject.put("startindex", awardStartIndex);
					} catch (Exception e) {
					}

					showLoading();
					requestList(jsonObject.toString());
				} else if ((displayMode == 1)
						&& (collectionStartIndex < collectionTotal)) { // collection
					try {
						jsonObject.put("command", "lookcollection");
					} catch (Exception e) {

					}
					try {
						jsonObject.put("startindex", collectionStartIndex);
					} catch (Exception e) {
					}

					showLoading();
					requestList(jsonObject.toString());
				} else if ((displayMode == 2)
						&& (buyDownloadStartIndex < buyDownloadTotal)) { // buyordownload
					try {
						jsonObject.put("command", "getbuyinstall");
					} catch (Exception e) {
					}
					try {
						jsonObject.put("startindex", buyDownloadStartIndex);
					} catch (Exception e) {
					}

					showLoading();
					requestList(jsonObject.toString());
				}
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.neterror),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The back icon closes the screen, the right icon enters select mode with checkboxes, and the
	 * cancel button leaves it. The delete button shows a toast instead of sending requests when
	 * nothing is selected.
	 */
	@OnClick({ R.id.iv_left, R.id.btn_left, R.id.iv_right, R.id.btn_right })
	private void onButtonClick(View view) {
		Context context = view.getContext();

		if (view.getId() == R.id.btn_left) {
			setSelectMode(false);
		} else if (view.getId() == R.id.iv_left) {
			finish();
		} else if (view.getId() == R.id.btn_right) {
			if (awardAdapter.getSelectedItems().size() == 0) {
				Toast.makeText(context, "请选择删除内容", Toast.LENGTH_SHORT).show();
				return;
			}

			deleteSelected();
		} else if (view.getId() == R.id.iv_right) {
			awardAdapter.showCheckbox = true;
			awardAdapter.notifyDataSetChanged();
			setSelectMode(true);
		}
	}

	/**
	 * The three list requests differ only in command and which start index they send; each shows
	 * the loading dialog before sending.
	 */
	private void requestAwardList() {
		JSONObject jsonObject = new JSONObject();
		try {
			if ("".equals(userAccount.getAccount())) {
				jsonObject.put("account", userAccount.getDefaultAccount());
			} else {
				jsonObject.put("account", userAccount.getAccount());
			}
		} catch (Exception e) {
		}
		try {
			jsonObject.put("command", "lookaward");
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
			jsonObject.put("startindex", awardStartIndex);
		} catch (Exception e) {
		}

		showLoading();
		requestList(jsonObject.toString());
	}

	private void requestCollectionList() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "lookcollection");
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
			if ("".equals(userAccount.getAccount())) {
				jsonObject.put("account", userAccount.getDefaultAccount());
			} else {
				jsonObject.put("account", userAccount.getAccount());
			}
		} catch (Exception e) {
		}
		try {
			jsonObject.put("startindex", collectionStartIndex);
		} catch (Exception e) {
		}

		showLoading();
		requestList(jsonObject.toString());
	}

	private void requestBuyDownloadList() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "getbuyinstall");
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
			if ("".equals(userAccount.getAccount())) {
				jsonObject.put("account", userAccount.getDefaultAccount());
			} else {
				jsonObject.put("account", userAccount.getAccount());
			}
		} catch (Exception e) {
		}
		try {
			jsonObject.put("startindex", buyDownloadStartIndex);
		} catch (Exception e) {
		}

		showLoading();
		requestList(jsonObject.toString());
	}

	/**
	 * Cancels the last request, then resets the current mode's start index, total and list before
	 * fetching from index zero. Because the total becomes zero here, scrolling to the bottom
	 * fetches nothing more until the total is raised again.
	 */
	final void reloadList() {
		if (httpTask != null) {
			httpTask.cancel(true);
		}

		if (displayMode == 0) {
			awardStartIndex = 0;
			awardTotal = 0;
			awards.clear();
			requestAwardList();
		} else if (displayMode == 1) {
			collectionStartIndex = 0;
			collectionTotal = 0;
			collections.clear();
			requestCollectionList();
		} else if (displayMode == 2) {
			buyDownloadStartIndex = 0;
			buyDownloadTotal = 0;
			buyDownloads.clear();
			requestBuyDownloadList();
		}
	}

	/**
	 * While checkboxes are shown, back leaves select mode instead of closing the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((KeyEvent.KEYCODE_BACK == event.getKeyCode())
				&& (awardAdapter.showCheckbox)) {
			setSelectMode(false);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		userInfoActivity.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reloading on every resume refreshes the list after returning from a detail screen and also
	 * performs the first load after onCreate.
	 */
	@Override
	public void onResume() {
		super.onResume();
		reloadList();
	}

	@Override
	public void onDestroy() {
		// Dismisses the dialog before destruction so it is not left attached to the closing
		// window.
		dismissLoading();
		super.onDestroy();
	}

	 
}
