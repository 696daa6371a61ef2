/*
 * The gold shop screen, which pages exchangeable awards into a pull-to-refresh list, shows the
 * user's gold, and opens ExchargeDetailActivity for a tapped award. onCreate shows the loading
 * footer and requests the first page with the lookexchangeable command; ExchangeCallback is given
 * this activity. onListScroll asks for the next page once the bottom is reached, no request is in
 * flight, and startIndex is below totalCount. onResume refreshes the gold label each time the
 * screen returns, and onDestroy cancels the request and releases the adapter.
 */
package com.norrotix.finger.fee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.model.AwardParser.Award;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.NetworkUtils;
import com.norrotix.finger.main.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnScroll;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

@ContentView(R.layout.activity_goldexcharge)
public class GoldExchargeActivity extends BaseActivity {

	private static final String TAG = "GoldExchargeActivity";

	@ViewInject(R.id.tv_mygold)
	private TextView myGoldText;
	
	@ViewInject(R.id.layout_nodata)
	private View emptyLayout;
	
	@ViewInject(R.id.listView)
	PullToRefreshListView listView;
	
	GoldExchargeAdapter adapter;
	
	private UserPrefs userSession;
	
	private HttpRequest listTask;
	/**下一次要请求的列表起始位置*/
	int startIndex;
	int pageSize=20;
	/**总共的个数*/
	int totalCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		initViews();
		loadData();
	}
	
	private void initViews() {
		
		userSession=new UserPrefs(this);
		
		//左上角的按钮
		findViewById(R.id.iv_left).setOnClickListener(new ActivityCloseListener(this));
		//标题
		TextView title=(TextView) findViewById(R.id.tv_title);
		title.setText("兑换商品");
		//初始化设置列表
		adapter=new GoldExchargeAdapter(this,myGoldText);
		listView.setAdapterWithLastUpdate(adapter);
	}
	
	/**获取并显示初始化的数据*/
	private void loadData () {
		//显示刷新向提示向
		startRefresh();
		//获取列表
		requestList();
		 
	}
	
	/**
	 * 显示可用金币，未登录时显示未登录提示
	 * */
	private void refreshMyGold(){
		String account=userSession.getAccount();
		// Not logged in shows the nologin1 text in place of a number.
		if(account.length()==0){
			myGoldText.setText(""+getResources().getString(R.string.nologin1));
		}else{
			int myGold=userSession.getScore();
			myGoldText.setText(""+myGold);
		}
	}
	
	private void startRefresh() {
		listView.setFooterVisible(true);
	}
	
	/**
	 * Shows the empty layout and hides the list when the adapter has no rows, and does the reverse
	 * otherwise.
	 */
	public void updateEmptyView() {
		if(adapter.getCount()>0){
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}else{
			emptyLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
	
	private void requestList(){
		// Unlike the other screens, this method has no in-flight check; onListScroll performs that
		// check itself before calling it.
		listTask = new HttpRequest(new ExchangeCallback(this));
		JSONObject request = new JSONObject();
		try {
			String account=userSession.getAccount();
			if("".equals(account)){
				// An empty account falls back to the device MAC as the identifier.
				request.put("account", userSession.getMac());
			}else{
				request.put("account", userSession.getAccount());
			}
		} catch (Exception e) {
		}
		try {
			request.put("command", "lookexchangeable");
		} catch (Exception e) {
		}
		try {
			request.put("clientos", "android");
		} catch (Exception e) {
		}
		try {
			//设置版本
			request.put("version", ApiActions.emptyValue);
		} catch (Exception e) {
		}
		try {
			request.put("startindex", startIndex);
		} catch (Exception e) {
		}
		listTask.send("http://www.api-server.example/app142/", request.toString());
		
		
	}
	
	private void cancelRequest() {
		if (listTask != null) {
			// Passes true to cancel, asking for the running request to be interrupted as the
			// screen is torn down.
			listTask.cancel(true);
		}
	}
	
	private void releaseResources() {
		cancelRequest();
		adapter.release();
		System.gc();
	}
	
	@OnScroll(R.id.listView)
	private void onListScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount){
		// Example: first=15, visible=6, total=21 gives 21 >= 21. If nothing is in flight and
		// startIndex=20 with totalCount=40, the page starting at 20 is requested. A total of
		// exactly 1 never triggers a load.
		if ((firstVisibleItem + visibleItemCount) >= totalItemCount //如果可见的列表总数目加上第一个可见位置的索引已经超出了列表总数目
				&& totalItemCount != 1 //且列表总数不为1
				&& listTask != null 
				&& !listTask.isRunning() 
				&& !listTask.isPending()
				&& startIndex < totalCount//下一个请求开始的位置必须小于可以获取的总个数
				) {
			//网络不好的时候
			if (!NetworkUtils.isNetworkAvailable(this)) {
				// Offline, only a toast appears, and the next scroll event checks the conditions
				// again.
				Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
			} else {
				//显示刷新向提示向
				startRefresh();
				requestList();
				
				// Logs an analytics refresh event with the city, the startIndex at the time of the
				// call, and a key that includes that index.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("location", userSession.getCurLocationCity());
				params.put("index", "" + startIndex);
				params.put("countall", "GoldExchargeActivity_" + startIndex);
				MobclickAgent.onEvent(this, "event_refresh", params);
			}
		}
	}
	
	@OnItemClick(R.id.listView)
	private void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// The tapped position is one ahead of the adapter index, so position 1 reads item 0.
		Award info= (Award) adapter.getItem(position-1);
		Intent intent = new Intent();
		intent.setClass(this, ExchargeDetailActivity.class);
		//将获取到的内容封装
		intent.putExtra("extra_param",info);
		//启动兑换详情界面
		startActivity(intent);
		//统计商品详细点击
		HashMap<String, String> params = new HashMap<String, String>();
		// Records which award was opened, with its type, its id and the user's city.
		params.put("type", info.type);
		params.put("aid", info.id);
		params.put("location", userSession.getCurLocationCity());
		MobclickAgent.onEvent(this, "event_goldshop_item", params);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//进入界面时刷新积分显示
		refreshMyGold();
	}
	
	@Override
	protected void onDestroy() {
		releaseResources();
		super.onDestroy();
	}
}
