/*
 * Pull-to-refresh list of recommended goods that pages through a server command.
 * setCommandAndReload or a pull refresh reset the page counters and call requestPage, which posts
 * a JSON body and hands the reply to RecommendResponseListener; that listener fills the adapter,
 * sets pageCount and advances startIndex. Reaching the end of the list fetches the next page while
 * startIndex is below pageCount, and scroll idle and touch events tell the adapter which rows to
 * load images for. The view is built once and reused across onCreateView calls, and a SoundPool
 * plays a sound when a pull refresh succeeds.
 */
package com.norrotix.finger.goods;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RecommendListFragment extends BaseFragment 
	implements PullToRefreshListView.PullRefreshListener {
	
	private static final String TAG = "ConcentrationListFragment";
	Context context ;
	PullToRefreshListView listView;
	GoodsGridAdapter adapter;
	
	private ProgressCircleDialog loadingDialog;
	
	private HttpRequest request;
	private UserPrefs userSettings;
	
	/**
	 * Next page to request, starting at 0; the response listener increments it after each
	 * successful page.
	 */
	int startIndex ;
	/**
	 * Total pages from the last successful reply; end-of-list paging stops once startIndex reaches
	 * it.
	 */
	int pageCount ;
	
	private String command ;
	private String listKey;
	private String sourceTag ;
	
	private View rootView ;
	
	private View emptyView;
	
	private ShakeCallback host;
	
	private ImageView topImage;
	
	SoundPool soundPool;
	/**
	 * Key 0 holds the refresh sound id, written on a background thread by RefreshSoundLoader.
	 */
	HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
	
	/**
	 * Sent as producttype in every page request.
	 */
	public String productType = "";
	
	/**
	 * Divisor for pageCount until a reply supplies pagesize, which then replaces it.
	 */
	int pageSize = 10;
	
	/**
	 * Set again when page 0 arrives so the next scroll callback at the top asks the adapter once
	 * for the visible range.
	 */
	boolean pendingLoad = true;
	
	private boolean showTopButton = true;
	
	/**
	 * Set by the top button; while true, each scroll stop repeats the scroll until position 0 is
	 * visible.
	 */
	boolean scrollToTop = false;
	
	/**
	 * Set only by a pull refresh, so the next successful reply plays the sound once.
	 */
	boolean playSound = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Views are built only on the first call; later calls reuse rootView and keep the loaded
		// list.
		if(listView==null)
		{
			rootView = inflater.inflate(R.layout.fragment_concentratinlist, container, false);
			listView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView) ;
			emptyView = rootView.findViewById(R.id.view_nodata);
			topImage = (ImageView)rootView.findViewById(R.id.iv_list_top);
			
			if(showTopButton)
				topImage.setVisibility(View.VISIBLE);
			else
				topImage.setVisibility(View.GONE);
			
			initViews();
			initData();
		}
		
		// A reused rootView may still be attached to the container of an earlier call, and a view
		// can have only one parent, so it is detached before being returned.
		ViewGroup parent =  (ViewGroup) rootView.getParent() ;
		if(parent!=null){
			/*删除子View*/
			parent.removeView(rootView) ;
		}
		return rootView;
	}
	
	
	private void initViews() {
		context = rootView.getContext() ;
		
		userSettings = new UserPrefs(context);
		listView.setListener(this) ;
		adapter = new GoodsGridAdapter(getActivity());
		
		// sourceTag and listKey are read only here, so setParams must come before the view is
		// created for them to reach the adapter.
		adapter.setSortType(sourceTag);
		
		listView.setAdapterWithLastUpdate(adapter) ;
		
		adapter.setPromotionType(listKey);
		
		topImage.setOnClickListener(new RecommendScrollTopListener(this));
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// Resets the host's score to 0 when a host was set before the view was created.
		if(host!=null)
			host.updateScore(0);
		
		initSoundPool();
	}
	
	/**
	 * One stream on STREAM_SYSTEM with source quality 5; the refresh sound is loaded on a separate
	 * thread by RefreshSoundLoader.
	 */
	public void initSoundPool() {
	      soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5); 
	      
	      new RefreshSoundLoader(this).start();
	}
	
	@Override
	public void onDestroy() {
		if(soundPool!=null)
			soundPool.release();
		super.onDestroy();
	}
	
	public String getCommand()
	{
		return command;
	}
	
	/**
	 * sourceTag also becomes the BaseFragment page suffix and is part of the refresh analytics
	 * event.
	 */
	public void setParams(String listKey,String sourcetag){
		this.listKey = listKey;
		super.setPageSuffix(sourcetag);
		this.sourceTag = sourcetag;
	}
	
	public void setShowTopButton(boolean selected) {
		showTopButton = selected;
	}
	
	
	public void setHost(ShakeCallback host) {
		this.host = host;
	}
	
	/**
	 * Swaps the list for the no-data view; the top button hides with the list and comes back only
	 * when showTopButton is set.
	 */
	final void setEmptyVisible( boolean visible ) {
		if( visible ) {
			listView.setVisibility(View.GONE) ;
			emptyView.setVisibility(View.VISIBLE) ;
			topImage.setVisibility(View.GONE);
		}else {
			listView.setVisibility(View.VISIBLE) ;
			if(showTopButton)
				topImage.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE) ;
		}
	}
	
	private void startRefresh() {
		listView.setFooterVisible(true) ;
	}
	
	final void dismissDialog() {
		if(loadingDialog!=null)
		loadingDialog.dismiss() ;
	}
	
	/**
	 * The command is always stored, but a request starts only when the adapter exists and is
	 * empty; a filled list keeps its data until a pull refresh or end-of-list load.
	 */
	public void setCommandAndReload(String command) {
		this.command = command ;
		
		if( adapter!=null && adapter.getCount()==0 ){
			pageCount = 0 ;
        	startIndex = 0 ;
        	startRefresh();
        	requestPage() ;
		}
	}
	
	private void requestPage() {
		
		// At most one page request is in flight: a running or pending request makes this call do
		// nothing.
		if(request!=null && (request.isRunning() || request.isPending()) )
			return;
		
		request = new HttpRequest(new RecommendResponseListener(this)) ;
		JSONObject params = new JSONObject() ;
		// Each put has its own try so one failing field does not stop the rest; concatenating
		// sends the text null when no command was set.
		try {
			params.put("command", ""+command ) ;
		} catch (Exception e1) {
		}
		try {
			params.put("clientos","android") ;
		} catch (Exception e1) {
		}
		
		try {
			params.put("version",ApiActions.emptyValue) ;
		} catch (Exception e1) {
		}
		
		try {
			params.put("producttype",productType ) ;
		} catch (Exception e1) {
		}
		try {
			params.put("startindex",startIndex) ;
		} catch (Exception e1) {}
		
		// With an empty account (not logged in) the value from getMac is sent in its place.
		try {
			/*客户端ID*/
			if("".equals(userSettings.getAccount())) {
				/*使用设备ID代替*/
				params.put("account",userSettings.getMac()) ;
			} else {
				/*使用登陆账号*/
				params.put("account",userSettings.getAccount()) ;
			}
		} catch (Exception e1) {
		}
		
		request.send("http://www.goods-server.example/app142/", params.toString()) ;
	}
	
	public void clearAdapter(){
		if(adapter!=null)
			adapter.clearAll() ;
	}
	
	@Override
	public void onRefresh() {
		// Resetting startIndex to 0 makes the response listener clear the adapter before
		// appending, so the refreshed first page replaces the list.
		startIndex = 0;
		pageCount = 0;
		playSound = true;
		startRefresh() ;
		requestPage() ;
	}
	
	private void cancelRequest(){
		if(request!=null)
			request.cancel(true);
	}
	
	public void onResumeView()
	{
		// Stops any outstanding page request, asks the adapter for images of the visible rows
		// widened by one on each side, then recycles bitmaps and requests a garbage collection.
		cancelRequest();
		
		if(adapter!=null) {
			adapter.updateImages(listView.getFirstVisiblePosition()-1, listView.getLastVisiblePosition()+1, false);
			adapter.notifyDataSetChanged();
			
			adapter.recycleBitmaps();
		}
		dismissDialog();
		
		System.gc();
	}
	
	public void onPauseView()
	{
		// Empties the adapter fully; data returns only after a new load, such as
		// setCommandAndReload on the now empty adapter.
		if(adapter!=null) {
			adapter.clearAll();
		}
		
		System.gc();
	}
	
	public void refreshVisibleItems() {
		if(adapter!=null){
			// Unlike onResumeView, passes the visible positions unshifted and with the flag true.
			adapter.updateImages(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition() , true);
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onScroll2(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		/*计算在不滚动时候应该会看到那些列*/
		
		if(firstVisibleItem==0 && pendingLoad){
			// At the top, once per first page, the adapter learns which rows are on screen so
			// their images load before any scroll stop.
			adapter.refreshRange(firstVisibleItem, visibleItemCount);
			pendingLoad = false;
		}
		
		
		
		// The last visible row is at or past the end of the list; a total of exactly 1 never
		// triggers paging.
		if ((firstVisibleItem + visibleItemCount)>=totalItemCount && totalItemCount!=1 ) {
			
			// No load before the first request exists, none while one is in flight, and none once
			// all pages are fetched; e.g. total 25 with pagesize 10 gives pageCount 3, so loading
			// stops once startIndex reaches 3.
			if( request==null || request.isRunning() || request.isPending() || startIndex>=pageCount) {
				return ;
			}
			
			if(NetworkUtils.isNetworkAvailable(context))
			{
	        	startRefresh() ;
	        	requestPage() ;
			}
			else
			{
				Toast.makeText(context, getResources().getString(R.string.neterror), Toast.LENGTH_SHORT).show();;
			}
			
			// The analytics event fires whenever another page is due, including when the network
			// is down.
			Map<String,String> map = new HashMap<String, String>();
			map.put("type", productType);
			map.put("location", userSettings.getCurLocationCity());
			map.put("index", ""+startIndex);
			map.put("countall", sourceTag+"_"+startIndex);
			MobclickAgent.onEvent(rootView.getContext(), "event_refresh", map);
	    }
	}
	
	@Override
	public void onScrollStateChanged2(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){  //滚动停止了
			// Once the list settles, the adapter loads images for the visible range, with both
			// ends shifted down by one.
			adapter.refreshRange(view.getFirstVisiblePosition()-1, view.getLastVisiblePosition()-1);
			
			// smoothScrollToPosition can stop short of the top; repeating it on each idle
			// completes the trip, and the flag clears once position 0 is visible.
			if(scrollToTop)
			{
				if(listView.getFirstVisiblePosition()!=0)
					listView.smoothScrollToPosition(1);
				else
					scrollToTop = false;
			}
		}
		else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
		{
			// While the finger drags, only setRange is called; refreshRange waits for the idle
			// state.
			adapter.setRange(view.getFirstVisiblePosition()-1, view.getLastVisiblePosition()-1);
		}
	}
	
}
