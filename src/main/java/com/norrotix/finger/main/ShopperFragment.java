/*
 * Shows a shopping page as a pull-to-refresh list: five header views (hot banner, gold-apply,
 * make-money, category and goods title) come first, followed by goods rows that hold two products
 * each. onCreateView inflates and wires the page once and caches rootView; initViews builds the
 * headers and the adapter, initEvents sets up preferences and listeners, and setup creates the tip
 * dialog, reads the screen size and sends the product and ad-banner requests. Both requests post
 * JSON and hand their results to callback objects that receive this fragment. Scrolling near the
 * end requests the next product page while startIndex is below totalCount. onPause drops cached
 * product bitmaps and onResume turns image loading back on, while a step-based teach dialog
 * follows the header views as the list scrolls.
 */
package com.norrotix.finger.main;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.Constants;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragment;
import com.norrotix.finger.common.GiveUpAwardDialog;
import com.norrotix.finger.common.model.AwardParser.Award;
import com.norrotix.finger.common.model.ProductParser2.Product;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.fee.GoldApplyActivity;
import com.norrotix.finger.fee.GoldGetListActivity;
import com.norrotix.finger.flexible.RecommendActivity;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.NetworkUtils;
import com.norrotix.finger.goods.GoodsListActivity;
import com.norrotix.finger.goods.GoodsListFragmentActivity;
import com.norrotix.finger.search.ShoperActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The list calls back into onRefresh, onScroll2 and onScrollStateChanged2 through the
 * PullRefreshListener this class implements.
 */
public class ShopperFragment extends BaseFragment implements PullToRefreshListView.PullRefreshListener
{
	private static final String TAG = ShopperFragment.class.getSimpleName();
	
	private static final String FOOD_TYPE = "type_food";
	private static final String GAME_TYPE = "type_game";
	private static final String ELEC_TYPE = "type_elec";
	private View goldApplyView;
	private GiveUpAwardDialog tipDialog;
	
	/**
	 * Created in initEvents; gives the account (or MAC) sent with every request and the flag that
	 * turns the teach dialog on.
	 */
	UserPrefs accountPrefs;
	/**
	 * Stays 0 until setup runs; it scales the teach-dialog offsets and sizes the square goods
	 * images.
	 */
	int screenWidth;
	/**
	 * Both request handles are kept so that a new request is not sent while the previous one is
	 * still running or pending.
	 */
	private HttpRequest productRequest;
	private HttpRequest adRequest;
	private int screenHeight;
	private boolean loaded;
	/**
	 * Insertion order in initViews fixes each header's list position and view type, from 0 for the
	 * banner to 4 for the goods title.
	 */
	private ArrayList<View> headerViews = new ArrayList<View>();
	ShopperAdapter adapter;
	/**
	 * Taken off twice from the banner height, e.g. 90 * 480 / 480 - 2 * 20 = 50 px on a 480 px
	 * wide screen.
	 */
	private int headerPadding = 20;
	int pageSize = 10;
	/**
	 * Paging bounds for product loading; while startIndex >= totalCount, as when both are 0 after
	 * onRefresh, onScroll2 loads no further page.
	 */
	int totalCount;
	int startIndex;
	Dialog teachDialog;
	/**
	 * 0 means no teach step is shown; showTeachDialog sets it to 1, and values 1 to 3 choose the
	 * placement in updateTeachDialogPosition.
	 */
	int teachStep = 0;
	
	View rootView;
	Context context;
	
	@ViewInject(R.id.view_main)
	PullToRefreshListView listView;
	@ViewInject(R.id.iv_list_top)
	private ImageView backToTopButton;
	
	@ViewInject(R.id.tv_title)
	private TextView titleView;
	private LinearLayout hotLayout;
	ImageView hotImage;
	private View makeMoneyView;
	private View classifyView;
	private View goodsHeadView;
	/**
	 * Each of these ids is resolved by one of the ViewUtils.inject calls, which cover rootView and
	 * the gold-apply, make-money and category header layouts.
	 */
	@ViewInject(R.id.iv_recommend)
	private ImageView recommendImage;
	@ViewInject(R.id.iv_nine)
	private ImageView nineNineImage;
	@ViewInject(R.id.iv_shoper)
	private ImageView shoperImage;
	@ViewInject(R.id.iv_topsales)
	ImageView topSalesImage;
	@ViewInject(R.id.iv_youlove)
	ImageView youLoveImage;
	@ViewInject(R.id.iv_female)
	ImageView femaleImage;
	@ViewInject(R.id.iv_male)
	ImageView maleImage;
	@ViewInject(R.id.iv_food)
	ImageView foodImage;
	@ViewInject(R.id.iv_dailyproduct)
	ImageView dailyProductImage;
	@ViewInject(R.id.iv_media)
	ImageView mediaImage;
	@ViewInject(R.id.iv_cosmetic)
	ImageView cosmeticImage;
	/**
	 * Holds the number of requests a pull-to-refresh is still waiting for; finishRefresh counts it
	 * down.
	 */
	private int pendingLoads;
	Award award;
	
	/**
	 * Attached to the iv_know button of the teach dialog each time the dialog's content is set.
	 */
	View.OnClickListener knowListener = new KnowClickListener(this);
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The view is inflated, injected and loaded only the first time; later calls reuse it
		// along with its data.
		if( rootView == null )
		{
			rootView = inflater.inflate(R.layout.fragment_shopper, container, false);
			// Injection has to come before initViews, because initViews uses listView right away.
			ViewUtils.inject(this, rootView);
			
			// Order matters: initViews creates hotLayout and the adapter that initEvents uses, and
			// initEvents creates accountPrefs, which setup needs to build the requests.
			initViews();
			initEvents();
			setup();
		}
		ViewGroup parent = (ViewGroup)rootView.getParent();
		// The cached rootView is handed back on every call, and a view that still has a parent
		// cannot be added to a new container, so it is detached from the old one first.
		if( parent != null )
		{
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	private void initViews()
	{
		context = rootView.getContext();
		Resources res = rootView.getContext().getResources();
		
		// Inflated with no parent, because the adapter hands it to the list later as a header row.
		goldApplyView = LayoutInflater.from(context).inflate(R.layout.view_gold_apply, null);
		ViewUtils.inject(this, goldApplyView);
		
		makeMoneyView = LayoutInflater.from(context).inflate(R.layout.view_main_makemoney, null);
		ViewUtils.inject(this, makeMoneyView);
		// The banner image is wrapped in a layout, and the click listener is set on that wrapper
		// in initEvents.
		hotLayout = new LinearLayout(context);
		hotImage = new ImageView(context);
		hotImage.setScaleType(ImageView.ScaleType.FIT_XY);
		hotImage.setImageDrawable(res.getDrawable(R.drawable.index_hotactivity));
		hotLayout.addView(hotImage);
		classifyView = LayoutInflater.from(context).inflate(R.layout.view_main_classify, null);
		ViewUtils.inject(this, classifyView);
		goodsHeadView = LayoutInflater.from(context).inflate(R.layout.view_main_good_head, null);
		headerViews.add(hotLayout);
		headerViews.add(goldApplyView);
		headerViews.add(makeMoneyView);
		headerViews.add(classifyView);
		headerViews.add(goodsHeadView);
		// Created only after headerViews is filled, since the adapter's counts and view types
		// depend on its size.
		adapter = new ShopperAdapter();
		listView.setAdapterWithLastUpdate(adapter);
	}
	private void initEvents()
	{
		accountPrefs = new UserPrefs(rootView.getContext());
		titleView.setText("购物");
		// Hides the left title-bar button on this page.
		rootView.findViewById(R.id.iv_left).setVisibility(View.GONE);
		hotLayout.setOnClickListener(new HotBannerClickListener(this));
		listView.setListener(this);
	}
	
	/**
	 * Copies each top-level key of a JSON object into intent extras, keeping Integer, Float,
	 * Double, Long and Boolean values as their Java types and storing everything else, including
	 * nested objects and arrays, as its toString text. It returns true only when "extra_param"
	 * went in as a string. Example: {"a":1,"extra_param":"x"} gives an int extra a=1 and a string
	 * extra "x", and returns true. A parse failure is swallowed: extras added before it stay, and
	 * the flag is returned as it stood.
	 */
	boolean putJsonExtras(String extras, Intent intent) 
	{
		boolean has = false;
		try
		{
			JSONObject data = new JSONObject(extras);
			Iterator<String> iter = data.keys();
			while (iter.hasNext())
			{
				String key = iter.next();
				Object value = data.get(key);
				if (value instanceof Integer)
				{
					intent.putExtra(key, (Integer) value);
				}
				else if (value instanceof Float)
				{
					intent.putExtra(key, (Float) value);
				}
				else if (value instanceof Double)
				{
					intent.putExtra(key, (Double) value);
				}
				else if (value instanceof Long)
				{
					intent.putExtra(key, (Long) value);
				}
				else if (value instanceof Boolean)
				{
					intent.putExtra(key, (Boolean) value);
				}
				else
				{
					if( "extra_param".equals(key) )
					{
						has = true;
					}
					String ss = value.toString();
					intent.putExtra(key, ss);
				}
			}
		}
		catch (Exception e)
		{
		}
		return has;
	}
	
	/**
	 * Runs only while the "shopperteachopen" preference is true, and it defaults to true. The
	 * dialog is built once and then reused, but its content is reset to the first step's layout on
	 * every call. teachStep is set to 1 before positioning, so the window lines up with the
	 * make-money header.
	 */
	private void showTeachDialog()
	{
		if( accountPrefs.getBoolean("shopperteachopen", true) == true )
		{
			if( teachDialog == null )
			{
				teachDialog = new Dialog(context, R.style.dialogStyle);
				final Window win = teachDialog.getWindow();
				// With a TOP gravity, the window's params.y counts down from the top of the
				// screen.
				win.setGravity(Gravity.TOP | Gravity.LEFT);
				win.setWindowAnimations(R.style.dialogAnimationNullStyle);
				// The back key does not close the dialog; it is left to its own buttons.
				teachDialog.setCancelable(false);
			}
			teachDialog.setContentView(R.layout.dialog_teach_shopper_1);
			teachDialog.findViewById(R.id.iv_know).setOnClickListener(knowListener);
			teachDialog.show();
			teachStep = 1;
			updateTeachDialogPosition();
		}
	}
	
	/**
	 * Moves the teach dialog window to follow a header view; it is called right after the dialog
	 * is shown and on every scroll. Steps 1 and 2 place it at makeMoneyView's top plus 16 px
	 * scaled from a 480 px width, on the left or the right side. Step 3 uses goldApplyView's top
	 * plus the title height.
	 */
	final void updateTeachDialogPosition()
	{
		if( accountPrefs.getBoolean("shopperteachopen", true) == true )
		{
			if( teachStep == 1 )
			{
				// Multiplying before dividing keeps the precision: with a 1080 px width the offset
				// is 16 * 1080 / 480 = 36, so a header top of 200 gives y = 236. A header scrolled
				// above the screen gives a negative y, which is clamped to 0.
				int y = makeMoneyView.getTop() + (16 * screenWidth / 480);
				final Window win = teachDialog.getWindow();
				win.setGravity(Gravity.TOP | Gravity.LEFT);
				final WindowManager.LayoutParams params = win.getAttributes();
				params.y = y <= 0 ? 0 : y;
				win.setAttributes(params);
			}
			else if( teachStep == 2 )
			{
				int y = makeMoneyView.getTop() + (16 * screenWidth / 480);
				final Window win = teachDialog.getWindow();
				win.setGravity(Gravity.TOP | Gravity.RIGHT);
				final WindowManager.LayoutParams params = win.getAttributes();
				params.y = y > 0 ? y : 0;
				win.setAttributes(params);
			}
			else if( teachStep == 3 )
			{
				final Window win = teachDialog.getWindow();
				win.setGravity(Gravity.TOP | Gravity.RIGHT);
				final WindowManager.LayoutParams params = win.getAttributes();
				// While the gold-apply header's top is 0 or negative, meaning it sits at or above
				// the list top, the dialog is pinned to y = 0.
				params.y = goldApplyView.getTop() > 0 ? goldApplyView.getTop() + titleView.getHeight() : 0;
				win.setAttributes(params);
			}
		}
	}

	/**
	 * A single handler for clicks from the main layout and from the header layouts. Most entries
	 * open GoodsListActivity, with extra_type choosing which list it shows; the ranking entry
	 * opens the fragment-based list instead.
	 */
	@OnClick({R.id.layout_recommend, R.id.layout_ninenine, R.id.layout_shoper, R.id.layout_youlove, R.id.tv_goldRecord, R.id.tv_buy, R.id.tv_returngold_apply,
			R.id.view_female, R.id.view_male, R.id.view_food, R.id.view_dailyproduct, R.id.view_media, R.id.view_cosmetic, R.id.iv_list_top})
	private void onViewClick(View v)
	{
		if( v.getId() == R.id.layout_recommend )
		{
			Intent intent = new Intent();
			intent.setClass(context, RecommendActivity.class);
			startActivity(intent);
		}
		else if( v.getId() == R.id.layout_ninenine )
		{
			Intent intent = new Intent();
			intent.setClass(context, GoodsListActivity.class);
			intent.putExtra("extra_type", "type_ninenine");
			startActivity(intent);
		}
		else if( v.getId() == R.id.layout_shoper )
		{
			Intent intent = new Intent();
			intent.setClass(context, ShoperActivity.class);
			startActivity(intent);
		}
		else if( v.getId() == R.id.layout_youlove )
		{
			Intent intent = new Intent();
			intent.setClass(context, GoodsListActivity.class);
			intent.putExtra("extra_type", "type_youlove");
			startActivity(intent);
		}
		else if( v.getId() == R.id.tv_goldRecord )
		{
			// The gold record only opens for a user with a non-empty account.
			if( accountPrefs.getAccount().length() > 0 )
			{
				Intent intent = new Intent();
				intent.setClass(context, GoldGetListActivity.class);
				startActivity(intent);
			}
		}
		else if( v.getId() == R.id.tv_buy )
		{
			Intent intent = new Intent();
			intent.setClass(context, GoodsListFragmentActivity.class);
			intent.putExtra("extra_type", "type_ranking");
			startActivity(intent);
		}
		else if( v.getId() == R.id.tv_returngold_apply )
		{
			Intent intent = new Intent();
			intent.setClass(context, GoldApplyActivity.class);
			startActivity(intent);
		}
		else if( v.getId() == R.id.view_female )
		{
			Intent intent = new Intent();
			intent.setClass(context, GoodsListActivity.class);
			intent.putExtra("extra_type", "type_female");
			startActivity(intent);
		}
		else if( v.getId() == R.id.view_male )
		{
			Intent intent = new Intent();
			intent.setClass(context, GoodsListActivity.class);
			intent.putExtra("extra_type", "type_male");
			startActivity(intent);
		}
		else if( v.getId() == R.id.view_food )
		{
			Intent intent = new Intent();
			intent.setClass(context, GoodsListActivity.class);
			intent.putExtra("extra_type", "type_food");
			startActivity(intent);
		}
		else if( v.getId() == R.id.view_dailyproduct )
		{
			Intent intent = new Intent();
			intent.setClass(context, GoodsListActivity.class);
			intent.putExtra("extra_type", "type_dailyproduct");
			startActivity(intent);
		}
		else if( v.getId() == R.id.view_media )
		{
			Intent intent = new Intent();
			intent.setClass(context, GoodsListActivity.class);
			intent.putExtra("extra_type", "type_media");
			startActivity(intent);
		}
		else if( v.getId() == R.id.view_cosmetic )
		{
			Intent intent = new Intent();
			intent.setClass(context, GoodsListActivity.class);
			intent.putExtra("extra_type", "type_cosmetic");
			startActivity(intent);
		}
		else if( v.getId() == R.id.iv_list_top )
		{
			listView.setSelection(0);
		}
	}
	
	/**
	 * setupDialogs needs the context set in initViews. The screen size is read here, before any
	 * list row is built.
	 */
	private void setup()
	{
		setupDialogs();
		screenWidth = rootView.getContext().getResources().getDisplayMetrics().widthPixels;
		screenHeight = rootView.getContext().getResources().getDisplayMetrics().heightPixels;
		loadData();
		adjustHeaderSize();
	}
	/**
	 * The banner height is 90/480 of the screen width, minus the padding above and below. Example:
	 * a 1080 px width gives 90 * 1080 / 480 = 202, and the minimum height is 202 - 40 = 162. The
	 * width is read again into a local variable, and the image is fixed to the full screen width.
	 */
	private void adjustHeaderSize()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = rootView.getContext().getResources().getDisplayMetrics().widthPixels;
		int bannerHeight = 90 * screenWidth / 480;
		hotImage.setMinimumHeight(bannerHeight - (headerPadding * 2));
		hotImage.setMaxWidth(rootView.getContext().getResources().getDisplayMetrics().widthPixels);
		hotImage.setMinimumWidth(rootView.getContext().getResources().getDisplayMetrics().widthPixels);
	}
	
	public void loadData()
	{
		loadProducts();
		loadAdBanner();
	}
	/**
	 * Counts down the value that onRefresh sets to 2. The refresh indicator closes only once it
	 * reaches zero or below, so it is the second of the two completions that ends a refresh.
	 */
	public void finishRefresh()
	{
		pendingLoads--;
		if( listView != null && pendingLoads <= 0 )
		{
			listView.onRefreshComplete();
		}
	}
	
	private void setupDialogs()
	{
		initTipDialog();
	}
	
	/**
	 * Sets up a single-button explanation dialog: no head image, the config button hidden, the
	 * cancel button labelled from R.string.iknown, and no window animation.
	 */
	private void initTipDialog()
	{
		tipDialog = new GiveUpAwardDialog(context);
		tipDialog.setContent("金币是摇钱宝的虚拟货币，你能通过购买商品、玩游戏、做任务等途径轻松获得。金币可兑换商品、给手机充值以及享受更多超值回馈。");
		tipDialog.setCancelText(rootView.getContext().getResources().getString(R.string.iknown));
		tipDialog.setCancelable(false);
		tipDialog.setHeadImage((Drawable)null);
		tipDialog.setConfigVisible(false);
		tipDialog.getWindow().setWindowAnimations(R.style.dialogAnimationNullStyle);
	}
	
	private void loadAdBanner()
	{
		// While an earlier banner request is still running or pending, nothing is sent.
		if( adRequest != null && ( adRequest.isRunning() || adRequest.isPending()) )
		{
			//上次的请求还未执行完
		}
		else
		{
			// Every field is put in its own try block, so one failed put does not drop the others.
			adRequest = new HttpRequest(new AdResponseCallback(this));
			JSONObject obj = new JSONObject();
			try{
				obj.put("command", "lookad2");
			}catch(Exception e){}
			try{
				obj.put("clientos", "android");
			}catch(Exception e){}
			try{
				obj.put("version", Constants.VERSION);
			}catch(Exception e){}
			//account
			try{
				// With an empty account, the device MAC address is used as the identifier.
				if("".equals(accountPrefs.getAccount())){
					obj.put("account", accountPrefs.getMac());
				}else{
					obj.put("account", accountPrefs.getAccount());	
				}
			}catch(Exception e){}
			
			adRequest.send("http://www.shopapi.example/app142/", obj.toString());
		}
	}
	private void loadProducts()
	{
		if( productRequest != null && ( productRequest.isRunning() || productRequest.isPending()) )
		{
			//上次的请求还未执行完
		}
		else
		{
			productRequest = new HttpRequest(new ProductListCallback(this));
			JSONObject obj = new JSONObject();
			try{
				// producttype lists the categories requested as one comma-separated string.
				obj.put("command", "lookproductjiandaobao");
			}catch(Exception e){}
			try{
				obj.put("clientos", "android");
			}catch(Exception e){}
			try{
				obj.put("version", Constants.VERSION);
			}catch(Exception e){}
			try{
				obj.put("producttype", "womanclothing,manclothing,food,dailyproduct,elec");
			}catch(Exception e){}
			
			try{
				// The paging offset; it is 0 after a refresh, which asks for the first page again.
				obj.put("startindex", startIndex);
			}catch(Exception e){}
			//account
			try{
				if("".equals(accountPrefs.getAccount())){
					obj.put("account", accountPrefs.getMac());
				}else{
					obj.put("account", accountPrefs.getAccount());	
				}
			}catch(Exception e){}
			productRequest.send("http://www.shopapi.example/app142/", obj.toString());
		}
	}
	
	/**
	 * Turns image loading back on and rebinds, so visible rows fetch the images dropped in
	 * onPause, then shows the teach dialog if it is enabled.
	 */
	@Override
	public void onResume() 
	{
		super.onResume();
		
		adapter.setLoadImages(true);
		adapter.notifyDataSetChanged();
		showTeachDialog();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		pauseAdapter();
	}
	
	/**
	 * The flag is cleared before the rebind, so getView leaves the image views empty instead of
	 * drawing bitmaps that recycleBitmaps has just recycled.
	 */
	private void pauseAdapter()
	{
		adapter.setLoadImages(false);
		adapter.recycleBitmaps();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onRefresh()
	{
		startIndex = 0;
		totalCount = 0;
		// two requests (products and ad banner) must finish before the refresh ends
		pendingLoads = 2;
		loadData();
	}
	
	@Override
	public void onScroll2(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		// Triggers when the last visible position reaches the end, e.g. first 10 + visible 5 >=
		// total 15.
		if( firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 1 )
		{
			// A null productRequest means no product request has been made yet, so no further page
			// is requested.
			if( productRequest == null || productRequest.isRunning() || productRequest.isPending() )
			{
				//已在请求
				return;
			}
			else if( startIndex >= totalCount  )
			{
			    //已达到总数
				return;
			}
			else
			{
				// Without a network no request is sent, but the analytics event below is still
				// logged.
				if( NetworkUtils.isNetworkAvailable(context) ) 
		        {
					//网络可达，则加载
					listView.setFooterVisible(true);
					loadProducts();
		        }
				
				// Logs the city and the current offset with the refresh event, using the
				// MobclickAgent analytics library.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("location", accountPrefs.getCurLocationCity());
				map.put("index", "" + startIndex);
				map.put("countall", "shopper_" + startIndex);
				MobclickAgent.onEvent(context, "event_refresh", map);
			}
		}
		// Called on every scroll so the teach dialog follows its header.
		updateTeachDialogPosition();
		
		// The back-to-top button shows once the first visible position is past 6.
		if( firstVisibleItem > 6 ){
			backToTopButton.setVisibility(View.VISIBLE);
		}else{
			backToTopButton.setVisibility(View.GONE);
		}
	}
	@Override
	public void onScrollStateChanged2(AbsListView view, int scrollState) {
		
	}
	/**
	 * Positions below headerViews.size() return the header views, each with its own view type.
	 * Every later position is a goods row of columnCount product cells and shares the single view
	 * type headerViews.size(). items is read as Product when binding; recycleBitmaps also accepts
	 * Award entries.
	 */
	class ShopperAdapter extends BaseAdapter
	{
		final ShopperFragment fragment = ShopperFragment.this;
		private int columnCount = 2;
		ArrayList<Object> items = new ArrayList<Object>();
		private boolean loadImages = true;
		
		/**
		 * A null list is ignored; otherwise the items are appended and the list redraws.
		 */
		public void addItems(ArrayList<? extends Object> items)
		{
			if( items != null )
			{
				this.items.addAll(items);
				notifyDataSetChanged();
			}
		}
		public void setLoadImages(boolean loadImages)
		{
			this.loadImages = loadImages;
		}
		/**
		 * For each item, takes its image URL out of the loader's memory cache and recycles the
		 * bitmap found there. The loader is first initialised with the default configuration if
		 * needed, so getMemoryCache can be called even before any image has been shown.
		 */
		public void recycleBitmaps()
		{
			//回收原来的图片资源
			ImageLoader loader = ImageLoader.getInstance();
			if( !loader.isInited() )
			{
				loader.init(ImageLoaderConfiguration.createDefault(context));
			}
			MemoryCache cache = loader.getMemoryCache();
			for( int i = 0; i < items.size(); i++ )
			{
				String url;
				if( items.get(i) instanceof Award )
				{
					url = ((Award)items.get(i)).picture;
				}
				else
				{
					url = ((Product)items.get(i)).image;
				}
				// The bitmap is read before it is removed, so it can still be recycled after it
				// leaves the cache.
				Bitmap b = cache.get(url);
				cache.remove(url);
				if( b != null && !b.isRecycled() )
				{
					b.recycle();
				}
			}
		}
		/**
		 * Recycling comes before clear, because recycleBitmaps walks items to find the URLs.
		 */
		public void clearItems()
		{
			recycleBitmaps();
			items.clear();
			notifyDataSetChanged();
		}
		/**
		 * With 5 headers, positions 0 to 4 get types 0 to 4 and position 7 gets type 5, so a
		 * recycled goods row is only ever handed to a goods position.
		 */
		@Override
		public int getItemViewType(int position) {
			if( position >= headerViews.size() ){
				return headerViews.size();
			}else{
				return position;
			}
		}
		@Override
		public int getViewTypeCount() {
			// The extra type is the shared goods-row type.
			return headerViews.size() + 1;
		}
		/**
		 * Example: 5 items in 2 columns give ceil(2.5) = 3 rows, plus 5 headers, for a count of 8.
		 */
		@Override
		public int getCount()
		{
			// header views first, then one row per columnCount goods
			return (int) Math.ceil((double)items.size()/(double)columnCount) + headerViews.size();
		}
		@Override
		public Object getItem(int position)
		{
			return headerViews.get(position);
		}
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		/**
		 * Header positions return their stored view. Goods positions reuse convertView as a row,
		 * which the view types make safe. A new row is a vertical layout whose child 0 holds
		 * columnCount item cells side by side, with a 2 px divider line below it.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view;
			if( position < headerViews.size() )
			{
				view = headerViews.get(position);
			}
			else
			{
				LinearLayout row;
				if( convertView != null )
				{
					row = (LinearLayout)convertView;
					view = convertView;
				}
				else
				{
					row = new LinearLayout(context);
					view = row;
					LinearLayout rowChild;
					rowChild = new LinearLayout(context);
					for( int i = 0; i < columnCount; i++ )
					{
						View v = LayoutInflater.from(context).inflate(R.layout.view_shake_listitem, null);
						v.setBackgroundDrawable(rootView.getContext().getResources().getDrawable(R.drawable.selector_bg_title));
						rowChild.addView(v);
						// The cell is inflated without a parent, so its layout params exist only
						// after addView, which gives it LinearLayout.LayoutParams.
						LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)v.getLayoutParams();
						// Equal weights split the row width evenly between the cells.
						p.weight = 1;
						p.leftMargin = 0;
						p.rightMargin = 0;
						GoodsHolder holder = new GoodsHolder();
						holder.goodsImage = (ImageView)v.findViewById(R.id.iv_goods);
						holder.goldIcon = (ImageView)v.findViewById(R.id.iv_gold);
						holder.priceText = (TextView)v.findViewById(R.id.tv_priceOrSize);
						holder.popularityText = (TextView)v.findViewById(R.id.tv_popularity);
						holder.goldText = (TextView)v.findViewById(R.id.tv_gold);
						holder.detailText = (TextView)v.findViewById(R.id.tv_goods_detail);
						holder.collectionText = (TextView)v.findViewById(R.id.tv_collection);
						holder.typeText = (TextView)v.findViewById(R.id.tv_productType);
						holder.tagText = (TextView)v.findViewById(R.id.tv_tag);
						holder.sizeLayout = v.findViewById(R.id.layout_product_size);
						holder.awardView = v.findViewById(R.id.view_getAward);
						holder.awardText = (TextView)v.findViewById(R.id.tv_getaward);
						holder.hint1Text = (TextView)v.findViewById(R.id.tv_hint1);
						holder.hint2Text = (TextView)v.findViewById(R.id.tv_hint2);
						holder.numText = (TextView)v.findViewById(R.id.tv_num);
						holder.popularityView = v.findViewById(R.id.view_popularity);
						
						holder.gold1Text = (TextView) v.findViewById(R.id.tv_gold1);
						
						// bindItem reads this holder back through getTag instead of looking the
						// views up again.
						v.setTag(holder);
						ViewGroup.LayoutParams params = holder.goodsImage.getLayoutParams();
						// Product images are square at half the screen width minus 30, e.g. 720 /
						// 2 - 30 = 330 px.
						params.width = screenWidth/2 - 30;
						params.height = screenWidth/2 - 30;
						// The text is drawn struck through; it shows the plain return amount when
						// a different reward is offered.
						holder.gold1Text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
					}
					
					LinearLayout.LayoutParams p= new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 2);
					row.setOrientation(LinearLayout.VERTICAL);
					row.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.white));
					row.addView(rowChild);
					View line = new View(context);
					line.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.line_common));
					row.addView(line, p);
				}
				
				// Goods rows are numbered from 0 after the headers, e.g. position 6 with 5 headers
				// is row 1.
				bindRow((LinearLayout)row.getChildAt(0), position - headerViews.size());
			}
			return view;
		}
		/**
		 * Row r shows items r * columnCount up to the next multiple. Example: row 2 with 2 columns
		 * shows items 4 and 5, and if there are only 5 items the second cell is made INVISIBLE
		 * rather than GONE, so the single cell keeps half the width.
		 */
		private void bindRow(ViewGroup row, int rowPosition)
		{
			int start = rowPosition * columnCount;
			for( int i = 0; i < columnCount; i++ )
			{
				int itemPosition = start + i;
				if( itemPosition < items.size() )
				{
					bindItem(itemPosition, row.getChildAt(i));
					row.getChildAt(i).setVisibility(View.VISIBLE);
				}
				else
				{
					row.getChildAt(i).setVisibility(View.INVISIBLE);
				}
			}
		}
		/**
		 * The cell state is reset first because a reused cell still carries the previous product's
		 * image and visibility.
		 */
		private void bindItem(int position, View item)
		{
			final Product product = (Product)items.get(position);
			GoodsHolder holder = (GoodsHolder)item.getTag();
			
			holder.goodsImage.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.goodsImage.setMaxWidth(screenHeight / 2);
			holder.goodsImage.setMaxHeight(screenHeight / 2);
			holder.goodsImage.setImageDrawable(null);
			holder.awardView.setVisibility(View.GONE);
			holder.sizeLayout.setVisibility(View.VISIBLE);
			
			// Shows a 1-based rank, e.g. item 0 is shown as "1".
			holder.numText.setText("" + (position + 1));
			holder.detailText.setText(product.title + "");
			holder.collectionText.setText(product.favorite + "");
			// Prices get one decimal place, e.g. 12.345 is shown as "12.3" and 0.5 as "0.5".
			DecimalFormat df = new DecimalFormat("#####0.0");
			float priceTextSize = holder.priceText.getTextSize();

			String goodPrice = "￥" + df.format(product.price);
			holder.priceText.setText(goodPrice);
			holder.popularityText.setText(product.popularity + "");
			// Once the fragment is detached, the labels, image and click listener are not updated
			// here.
			if( !isDetached() )
			{
				Resources res = rootView.getContext().getResources();
				
				// When a reward is set and differs from the return, both are shown: e.g.
				// rewardScore 50 and returnScore 30 give a struck-through " 返30" and a " 返50" on
				// the tag background, with the gold icon hidden. Otherwise only the return is
				// shown, next to the icon.
				if(product.rewardScore > 0 && product.rewardScore != product.returnScore){
					holder.gold1Text.setVisibility(View.VISIBLE);
					holder.gold1Text.setText(" 返" + product.returnScore);
					holder.goldText.setText(" 返" + product.rewardScore);
					holder.goldText.setBackgroundDrawable(res.getDrawable(R.drawable.bg_tag_return));
					holder.goldText.setTextSize(14);
					holder.goldText.setTextColor(res.getColor(R.color.white));
					holder.goldIcon.setVisibility(View.GONE);
				}else{
					holder.gold1Text.setVisibility(View.GONE);
					holder.gold1Text.setText("");
					holder.goldText.setText(" 返" + product.returnScore);
					holder.goldText.setBackgroundDrawable(null);
					holder.goldText.setTextSize(10.5f);
					holder.goldText.setTextColor(res.getColor(R.color.black_3d));
					holder.goldIcon.setVisibility(View.VISIBLE);
				}
				
				// The type label and tag come from product.type, and unknown types clear both.
				if( "food".equals(product.type) )
				{
					holder.typeText.setText(rootView.getContext().getResources().getString(R.string.food));
					holder.tagText.setBackgroundDrawable(rootView.getContext().getResources().getDrawable(R.drawable.tag_food));
					holder.tagText.setText(rootView.getContext().getResources().getString(R.string.food));
				}
				else if( "elec".equals(product.type) )
				{
					holder.typeText.setText(rootView.getContext().getResources().getString(R.string.clothing));
					holder.tagText.setBackgroundDrawable(rootView.getContext().getResources().getDrawable(R.drawable.tag_media));
					holder.tagText.setText(rootView.getContext().getResources().getString(R.string.clothing));
				}
				else if( "game".equals(product.type) )
				{
					holder.typeText.setText(rootView.getContext().getResources().getString(R.string.game));
					// For games, the price field shows the size in MB, e.g. 5242880 bytes gives
					// "5.0MB", with the "MB" suffix drawn 6 px smaller than the price text.
					double sz = product.size / (1024.0 * 1024.0);
					SpannableString spanString = new SpannableString(df.format(sz) +"MB");
					AbsoluteSizeSpan span = new AbsoluteSizeSpan((int)(priceTextSize - 6));
					spanString.setSpan(span, spanString.length() - "MB".length(), spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.priceText.setText(spanString);
					holder.tagText.setBackgroundDrawable(rootView.getContext().getResources().getDrawable(R.drawable.tag_game));
					holder.tagText.setText(rootView.getContext().getResources().getString(R.string.game));
				}
				else
				{
					holder.typeText.setText("");
					holder.tagText.setBackgroundDrawable(null);
					holder.tagText.setText("");
				}
				
				// While loading is off, as during a pause, the image stays empty, so no recycled
				// bitmap is drawn.
				if( loadImages )
				{
					final String imageUrl = product.image;//商品预览图（单图）
					ImageLoader loader = ImageLoader.getInstance();
					if( !loader.isInited() )
					{
						loader.init(ImageLoaderConfiguration.createDefault(context));
					}
					loader.displayImage(imageUrl, holder.goodsImage);
				}
				else
				{
					holder.goodsImage.setImageDrawable(null);
				}
				
				// A new listener is made on every bind so it holds the item's current position.
				item.setOnClickListener(new ProductClickListener(this, position));
			}
		}
		
		/**
		 * Holds the view lookups for one product cell, filled once when the cell is created.
		 */
		class GoodsHolder
		{
			ImageView goodsImage, goldIcon;
			TextView priceText, popularityText, goldText, detailText, collectionText, typeText, tagText, awardText, hint1Text, hint2Text, numText, gold1Text;
			View sizeLayout, awardView, popularityView;
		}
	}
}
