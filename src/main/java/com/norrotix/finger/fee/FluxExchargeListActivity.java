/*
 * Shows a paged history of data package exchanges in a pull-to-refresh list, with this activity
 * acting as the list's PullRefreshListener. requestList sends lookrechargeflowhistory with the
 * current startIndex and does nothing while an earlier request is pending or running;
 * FluxListCallback is given this activity. Pull-to-refresh reloads from index 0, and scrolling to
 * the bottom asks for more.
 */
package com.norrotix.finger.fee;

import android.os.Bundle;
import android.widget.AbsListView;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.main.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

@ContentView(R.layout.activity_list)
public class FluxExchargeListActivity extends BaseActivity implements PullToRefreshListView.PullRefreshListener {

	private static final String TAG = "FluxExchargeListActivity";

	@ViewInject(R.id.listView)
	PullToRefreshListView listView;
	
	private UserPrefs userSession;
	
	FluxExchargeAdapter adapter;
	
	private HttpRequest listTask;
	/**下一次要请求的列表起始位置*/
	int startIndex;
	int pageSize=10;
	/**总页数*/
	int totalPages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		initViews();
		initData();
	}
	
	private void initViews() {
		//获取登录信息
		userSession = new UserPrefs(this);
		//初始化设置列表
		adapter=new FluxExchargeAdapter();
		listView.setAdapterWithLastUpdate(adapter);
		listView.setListener(this);
	}
	
	private void initData () {
		//获取列表		
		requestList();
	}
	
	private void requestList(){
		if (listTask == null || (!listTask.isPending() && !listTask.isRunning())) {
			//显示刷新向提示向
			listView.setFooterVisible(true);
			
			listTask = new HttpRequest(new FluxListCallback(this));
			
			JSONObject request = new JSONObject();
			try {
				request.put("command", "lookrechargeflowhistory");
			} catch (Exception e) {
			}
			try {
				request.put("account", userSession.getAccount());
			} catch (Exception e) {
			}
			try {
				request.put("clientos", "android");
			} catch (Exception e) {
			}
			try {
				request.put("version", ApiActions.emptyValue);
			} catch (Exception e) {
			}
			try {
				request.put("startindex", startIndex);
			} catch (Exception e) {
			}
			
			listTask.send("http://www.api-server.example/app142/", request.toString());
		}
	}
	
	@Override
	public void onRefresh() {
		// The index is reset before requesting so a refresh always asks for the first page.
		startIndex=0;
		requestList();
	}

	@Override
	public void onScroll2(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads more only when the last row is visible: for example, first=5, visible=5, total=10
		// gives 10 >= 10. startIndex must also be above 0 and below totalPages, and neither value
		// changes in this class, so scrolling alone never loads while startIndex is still 0.
		if(firstVisibleItem + visibleItemCount >= totalItemCount && startIndex > 0 && startIndex < totalPages){
			requestList();
		}
	}

	@Override
	public void onScrollStateChanged2(AbsListView view, int scrollState) {
		
	}
}
