/*
 * Shows one product list, chosen by an intent extra, and fetches its pages as JSON commands over
 * HTTP. onCreate binds the views, then initData reads the type, sets the title and adapter filter,
 * and calls requestList. requestList builds the command JSON for that type and hands it to
 * sendRequest, which runs at most one HttpRequest at a time. Paging is driven by startIndex and
 * totalCount: onRefresh zeroes them and reloads, and onScroll2 asks for more only at the list end
 * while no request is in flight. onDestroy cancels the request and releases the adapter and the
 * sound pool.
 */
package com.norrotix.finger.goods;

import android.media.AudioManager;
import android.media.SoundPool;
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
import com.norrotix.finger.shake.ShakeGridAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

// 某些商品列表
@ContentView(R.layout.activity_goodslist)
public class GoodsListActivity extends BaseActivity implements PullToRefreshListView.PullRefreshListener {

	/**
	 * Intent extra key whose value, one of the TYPE_ constants, selects the title and adapter
	 * filter in initData and the request command in requestList.
	 */
	public static final String EXTRA_TYPE = "extra_type";// 类型
	public static final String TYPE_RECOMMEND = "type_recommend"; 			//推荐
	public static final String TYPE_NINENINE = "type_ninenine"; 			//9块9
	public static final String TYPE_POSTAGE_FREE = "type_postagefree"; 		//包邮
	public static final String TYPE_DISCOUNT = "type_discount"; 			//打折
	public static final String TYPE_RANKING = "type_ranking"; 				//大家都在买
	public static final String TYPE_YOULOVE = "type_youlove"; 				//你喜欢的
	public static final String TYPE_FEMALE = "type_female"; 				//女装
	public static final String TYPE_MALE = "type_male"; 					//男装
	public static final String TYPE_FOOD = "type_food"; 					//零食
	public static final String TYPE_DAILY_PRODUCT = "type_dailyproduct"; 	//生活用品
	public static final String TYPE_MEDIA = "type_media"; 					//数码配件
	public static final String TYPE_COSMETIC = "type_cosmetic"; 			//美妆护肤
	public static final String TYPE_OTHER = "type_other"; 					//其他


	private static final String TAG = "GoodsListActivity";

	int pageSize = 10;

	/**
	 * Package-visible, as are adapter, startIndex, totalCount, refreshing and soundPool, which
	 * lets other classes in this package read and change them.
	 */
	@ViewInject(R.id.listView)					PullToRefreshListView listView;
	@ViewInject(R.id.tv_title)					private TextView titleView;
	@ViewInject(R.id.view_nodata)				private View noDataView;

													ShakeGridAdapter adapter;
													HashMap<Integer, Integer> typeCountMap = new HashMap<Integer, Integer>();

	private UserPrefs userInfo;										// 用户信息
	private ProgressCircleDialog loadingDialog;						// 加载对话框
	private String type;											// 类型
	private HttpRequest httpTask;									// 请求实例

	/**
	 * Offset sent as startindex with each list request; onRefresh resets it to 0, and onScroll2
	 * only loads another page while it is below totalCount.
	 */
	int startIndex;													// 起始位置
	/**
	 * Count compared against startIndex in onScroll2; while it is 0, as right after onRefresh,
	 * scrolling requests no further page.
	 */
	int totalCount;													// 总数量
	boolean refreshing = false;										// 刷新标记
	SoundPool soundPool;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the ViewInject fields; initData uses listView and titleView, so it has to run
		// after this call.
		ViewUtils.inject(this);
		initViews();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// UserPrefs supplies the account or MAC sent with each request, so it must exist before
		// initData reaches requestList.
		userInfo = new UserPrefs(this);
		findViewById( R.id.iv_left ).setOnClickListener( new GoodsListBackClickListener(this) );
	}

	/**
	 * 初始化类型数据
	 */
	private void initData() {
		// A missing extra gives null here; every equals check below then fails, leaving an empty
		// title and no filter set on the adapter.
		type = getIntent().getStringExtra(EXTRA_TYPE);

		super.setPageSuffix(type);

		// The adapter receives the type here, and only the six list types below also call
		// setFilterType; the category types just get a title.
		adapter = new ShakeGridAdapter(this, type);
		listView.setAdapterWithLastUpdate(adapter);
		listView.setListener(this);

		String title = "";
		if (TYPE_RECOMMEND.equals(type)) {
			title = "今日推荐";
			adapter.setFilterType(TYPE_RECOMMEND);
		} else if (TYPE_NINENINE.equals(type)) {
			title = "9块9包邮";
			adapter.setFilterType(TYPE_NINENINE);
		} else if (TYPE_POSTAGE_FREE.equals(type)) {
			title = "包邮";
			adapter.setFilterType(TYPE_POSTAGE_FREE);
		} else if (TYPE_DISCOUNT.equals(type)) {
			title = "打折";
			adapter.setFilterType(TYPE_DISCOUNT);
		} else if (TYPE_RANKING.equals(type)) {
			title = "大家都在买";
			adapter.setFilterType(TYPE_RANKING);
		} else if (TYPE_YOULOVE.equals(type)) {
			title = "猜你喜欢";
			adapter.setFilterType(TYPE_YOULOVE);
		} else if (TYPE_FEMALE.equals(type)) {
			title = "女装";
		} else if (TYPE_MALE.equals(type)) {
			title = "男装";
		} else if (TYPE_FOOD.equals(type)) {
			title = "零食";
		} else if (TYPE_DAILY_PRODUCT.equals(type)) {
			title = "生活用品";
		} else if (TYPE_MEDIA.equals(type)) {
			title = "数码配件";
		} else if (TYPE_COSMETIC.equals(type)) {
			title = "美妆护肤";
		}

		titleView.setText(title);
		initSound();
		requestList();
	}

	private void initSound(){
		// At most two sounds play at once on the system stream; SoundLoadThread is then started on
		// its own thread, so onCreate does not wait for it.
		soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		new SoundLoadThread(this).start();
	}

	/**
	 * 请求列表数据
	 */
	private void requestList() {
		// 今日推荐
		if (TYPE_RECOMMEND.equals(type)) {

		}
		// 9块9包邮
		else if (TYPE_NINENINE.equals(type)) {
			// Each branch builds the same shape: a command, the current startIndex as startindex,
			// and an account. Every put has its own try because JSONObject.put declares
			// JSONException, so one failed put drops only that key.
			JSONObject params = new JSONObject();
			try { params.put( "command", "lookproduct9dot9" ); }catch ( Exception e ){}
			try { params.put( "startindex", startIndex ); }catch ( Exception e ){}
			try {
				// An empty stored account falls back to the device MAC, so the request still
				// carries an account value when the user has none.
				if( "".equals( userInfo.getAccount() ) ){  params.put( "account", userInfo.getMac() ); } else { params.put( "account", userInfo.getAccount() );}
			}catch ( Exception e ){}

			// The footer is shown before sending; sendRequest may still drop the call if an
			// earlier request is running or pending.
			showRefreshing();							//显示刷新
			sendRequest(params);
		}
		// 包邮
		else if (TYPE_POSTAGE_FREE.equals(type)) {
			JSONObject params = new JSONObject();
			try { params.put( "command", "lookproductfreepostage" ); }catch ( Exception e ){}
			try { params.put( "startindex", startIndex ); }catch ( Exception e ){}
			try {
				if( "".equals( userInfo.getAccount() ) ){  params.put( "account", userInfo.getMac() ); } else { params.put( "account", userInfo.getAccount() );}
			}catch ( Exception e ){}
			showRefreshing();					//显示刷新
			sendRequest(params);
		}
		// 打折
		else if (TYPE_DISCOUNT.equals(type)) {
			JSONObject params = new JSONObject();
			try { params.put( "command", "lookproductdiscount" ); }catch ( Exception e ){}
			try { params.put( "startindex", startIndex ); }catch ( Exception e ){}
			try {
				if( "".equals( userInfo.getAccount() ) ){  params.put( "account", userInfo.getMac() ); } else { params.put( "account", userInfo.getAccount() );}
			}catch ( Exception e ){}

			showRefreshing();						//显示刷新
			sendRequest(params);
		}
		// 大家都在买
		else if (TYPE_RANKING.equals(type)) {

		}
		// 你喜欢的
		else if (TYPE_YOULOVE.equals(type)) {
			JSONObject params = new JSONObject();
			try { params.put( "command", "lookproductguessyoulike" ); }catch ( Exception e ){}
			try { params.put( "startindex", startIndex ); }catch ( Exception e ){}
			try {
				if( "".equals( userInfo.getAccount() ) ){  params.put( "account", userInfo.getMac() ); } else { params.put( "account", userInfo.getAccount() );}
			}catch ( Exception e ){}

			showRefreshing();					//显示刷新
			sendRequest(params);
		}
		// 女装
		else if (TYPE_FEMALE.equals(type)) {
			JSONObject params = new JSONObject();
			// Every category branch uses this same command and differs only in producttype, e.g.
			// TYPE_FEMALE sends womanclothing and TYPE_MEDIA sends elec.
			try { params.put( "command", "lookproductjiandaobao" ); }catch ( Exception e ){}
			try { params.put( "producttype", "womanclothing" ); }catch ( Exception e ){}
			try { params.put( "startindex", startIndex ); }catch ( Exception e ){}
			try {
				if( "".equals( userInfo.getAccount() ) ){  params.put( "account", userInfo.getMac() ); } else { params.put( "account", userInfo.getAccount() );}
			}catch ( Exception e ){}

			showRefreshing();

			sendRequest(params);
		}
		// 男装
		else if (TYPE_MALE.equals(type)) {
			JSONObject params = new JSONObject();
			try { params.put( "command", "lookproductjiandaobao" ); }catch ( Exception e ){}
			try { params.put( "producttype", "manclothing" ); }catch ( Exception e ){}
			try { params.put( "startindex", startIndex ); }catch ( Exception e ){}
			try {
				if( "".equals( userInfo.getAccount() ) ){  params.put( "account", userInfo.getMac() ); } else { params.put( "account", userInfo.getAccount() );}
			}catch ( Exception e ){}

			showRefreshing();					//显示刷新
			sendRequest(params);
		}
		// 零食
		else if (TYPE_FOOD.equals(type)) {
			JSONObject params = new JSONObject();
			try { params.put( "command", "lookproductjiandaobao" ); }catch ( Exception e ){}
			try { params.put( "producttype", "food" ); }catch ( Exception e ){}
			try { params.put( "startindex", startIndex ); }catch ( Exception e ){}
			try {
				if( "".equals( userInfo.getAccount() ) ){  params.put( "account", userInfo.getMac() ); } else { params.put( "account", userInfo.getAccount() );}
			}catch ( Exception e ){}

			showRefreshing();

			sendRequest(params);
		}
		// 生活用品
		else if (TYPE_DAILY_PRODUCT.equals(type)) {
			JSONObject params = new JSONObject();
			try { params.put( "command", "lookproductjiandaobao" ); }catch ( Exception e ){}
			try { params.put( "producttype", "dailyproduct" ); }catch ( Exception e ){}
			try { params.put( "startindex", startIndex ); }catch ( Exception e ){}
			try {
				if( "".equals( userInfo.getAccount() ) ){  params.put( "account", userInfo.getMac() ); } else { params.put( "account", userInfo.getAccount() );}
			}catch ( Exception e ){}

			showRefreshing();

			sendRequest(params);
		}
		// 数码配件
		else if (TYPE_MEDIA.equals(type)) {
			JSONObject params = new JSONObject();
			try { params.put( "command", "lookproductjiandaobao" ); }catch ( Exception e ){}
			try { params.put( "producttype", "elec" ); }catch ( Exception e ){}
			try { params.put( "startindex", startIndex ); }catch ( Exception e ){}
			try {
				if( "".equals( userInfo.getAccount() ) ){  params.put( "account", userInfo.getMac() ); } else { params.put( "account", userInfo.getAccount() );}
			}catch ( Exception e ){}

			showRefreshing();

			sendRequest(params);
		}
		// 美妆护肤
		else if (TYPE_COSMETIC.equals(type)) {
			JSONObject params = new JSONObject();
			try { params.put( "command", "lookproductjiandaobao" ); }catch ( Exception e ){}
			try { params.put( "producttype", "makeup" ); }catch ( Exception e ){}
			try { params.put( "startindex", startIndex ); }catch ( Exception e ){}
			try {
				if( "".equals( userInfo.getAccount() ) ){  params.put( "account", userInfo.getMac() ); } else { params.put( "account", userInfo.getAccount() );}
			}catch ( Exception e ){}

			showRefreshing();

			sendRequest(params);
		}
	}

	/*显示刷新框*/
	private void showRefreshing(){
		listView.setFooterVisible( true );
	}

	/**
	 * 关闭加载对话框
	 */
	final void dismissDialog() {
		// Does nothing while loadingDialog is null, so it can be called whether or not a dialog
		// was ever shown.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 显示无数据界面
	 */
	void showEmpty( boolean greater ) {
		// true hides the list and shows the no-data view; false restores the list, so a later call
		// with false undoes an earlier empty state.
		if( greater ) {
			listView.setVisibility( View.GONE );
			noDataView.setVisibility( View.VISIBLE );
		} else {
			listView.setVisibility( View.VISIBLE );
			noDataView.setVisibility( View.GONE );
		}
	}
	
	/**
	 * 请求数据
	 * @param params	参数
	 */
	private void sendRequest(JSONObject params) {
		// A new request starts only when none exists yet or the last one is neither running nor
		// pending; otherwise the call is dropped, so a refresh or scroll during a load sends no
		// duplicate.
		if (httpTask == null || (!httpTask.isRunning() && !httpTask.isPending())) {
			// A fresh HttpRequest is built for every send, with a GoodsListRequestCallback that
			// holds this activity.
			httpTask = new HttpRequest(new GoodsListRequestCallback(this));
			// clientos and version are added here, once for all request types, instead of in each
			// requestList branch.
			try { params.put("clientos", "android"); }catch ( Exception e ){}
			try { params.put("version",ApiActions.emptyValue); }catch ( Exception e ){}
			httpTask.send("http://www.shopapi.example/app142/", params.toString());
		}
	}
	
	/**
	 * 取消请求数据
	 */
	private void cancelRequest() {
		// httpTask stays null until the first send, so cancel is skipped if no request was ever
		// made.
		if (httpTask != null) {
			httpTask.cancel(true);
		}
	}
	
	/**
	 * 释放资源
	 */
	private void releaseResources() {
		// Runs from onDestroy before super.onDestroy: the request is cancelled, the adapter
		// cleared and the pool released; soundPool is null-checked in case initSound was never
		// reached.
		cancelRequest();
		adapter.clear();
		if (soundPool != null) {
			soundPool.release();
		}
		System.gc();
	}

	@Override
	protected void onDestroy() {
		releaseResources();
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Paging restarts from the first item; with totalCount back at 0, onScroll2's startIndex <
		// totalCount test (0 < 0) is false, so no extra page is requested until both counts are
		// set again.
		startIndex = 0;
		totalCount = 0;
		refreshing = true;
		requestList();
	}

	@Override
	public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads the next page when the last row is in view, e.g. firstVisibleItem 5 plus
		// visibleItemCount 5 reaching totalItemCount 10; a total of exactly 1 is excluded, a
		// request must already exist and be idle, and startIndex must still be below totalCount.
		if( ( firstVisibleItem + visibleItemCount >= totalItemCount ) && totalItemCount != 1 && ( httpTask != null && ( !httpTask.isRunning() && !httpTask.isPending() ) ) && startIndex < totalCount ){
			// Without a network only a toast is shown; startIndex is unchanged, so the next scroll
			// to the end tries the same page again.
			if( NetworkUtils.isNetworkAvailable( this ) ) {
				listView.setFooterVisible( true );
				requestList();
			} else {
				Toast.makeText( this,getResources().getString( R.string.neterror ),Toast.LENGTH_SHORT).show();
			}
			// The analytics event is sent whenever the paging test passes, even after the network
			// check failed; countall joins type and offset, e.g. type_ninenine_20.
			HashMap<String,String> hashMap = new HashMap();
			hashMap.put("location", userInfo.getCurLocationCity() );
			hashMap.put("index", startIndex + "");
			hashMap.put("countall", type + "_" + startIndex );

			MobclickAgent.onEvent( this, "event_refresh", hashMap );
		}
	}

	@Override
	public void onScrollStateChanged2(AbsListView view, int scrollState) { }
}
