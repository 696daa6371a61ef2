/*
 * Hosts a tab strip and a ViewPager of product-list fragments: a leading "all" page, then one page
 * per type returned by the search database. On first view creation it inflates the layout once,
 * wires listeners and seeds five default types; the cached root view is reused after that.
 * refreshPages runs on each view creation and resume, rebuilding the tabs and a fresh pager
 * adapter while reusing fragments cached by type key. Tab taps go through a 50 ms delayed handler
 * to selectPage, which pauses the previous page and its neighbours and resumes the chosen one.
 */
package com.norrotix.finger.concentration;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragment;
import com.norrotix.finger.common.model.ItemTypeParser.ItemType;
import com.norrotix.finger.common.prefs.SearchDatabase;
import com.norrotix.finger.common.view.ScrollTouchView;
import com.norrotix.finger.game.FragmentViewPagerAdapter;
import com.norrotix.finger.shake.ShakeCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 逛的主界面显示：包括保留的ViewPager和Fragment等
 */
public class ConcentrationMain extends BaseFragment implements ShakeCallback {
	Context context;
	
	ScrollTouchView topView;

	ViewPager viewPager;

	private FragmentViewPagerAdapter pagerAdapter;

	/**
	 * Type keys in page order. After refreshPages index 0 is always "all", so a page position
	 * indexes this list directly.
	 */
	private ArrayList<String> typeKeys = new ArrayList<String>();
	/**
	 * Nothing here removes entries, so a type that disappears and later returns gets its old
	 * fragment back.
	 */
	private HashMap<String, ConcentrationListFragment> typeFragments = new HashMap<String, ConcentrationListFragment>();
	
	int currentPage;

	private String currentType;
	/**
	 * Position last handled by selectPage; starts at 0.
	 */
	private int lastPage;

	private static final String TAG = "ConcentrationMain";
	
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Binding, listeners and seeding run only on the first call per fragment instance, because
		// rootView outlives onDestroyView.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.view_concentrationmain, container, false);
			
			bindViews();
			bindListeners();
			initData();
		}
		//缓存的根视图可能仍挂在旧的父容器上，先移除
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Also runs from onResume, so the pages are rebuilt again right after the first view
		// creation.
		refreshPages();	
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Empties the adapter and detaches it from the pager; rootView and typeFragments survive
		// for the next onCreateView.
		if (pagerAdapter != null) {
			pagerAdapter.clearFragments();
			pagerAdapter.notifyDataSetChanged();
		}
		viewPager.setAdapter(null);
		super.onDestroyView();
	}
	
	@Override
	public void onDetach(){
		super.onDetach();
		//通过反射清空子FragmentManager
		try {
			// Sets the support Fragment's private mChildFragmentManager to null after detach, so
			// the next getChildFragmentManager call does not hand back the old one. If the field
			// name is absent, a RuntimeException is thrown.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 绑定资源
	 */
	private void bindViews() {
		context = rootView.getContext();
		
		topView = (ScrollTouchView) rootView.findViewById(R.id.layout_top);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);		
	}

	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		topView.setTabListener(new TabScrollListener(this));
		rootView.findViewById(R.id.view_add).setOnClickListener(new AddTypeOpenListener(this));
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		super.setTrackPage(false);
		seedDefaultTypes();
	}

	/**
	 * Each of the five built-in types is inserted only when its English key is missing, so
	 * existing rows and their added flags are kept. food and both clothing types start with added
	 * = 1; elec and dailyproduct are inserted without setting added.
	 */
	private void seedDefaultTypes() {
		SearchDatabase db = SearchDatabase.getInstance(context);
		if (!db.hasSearchType("food")) {
			ItemType type = new ItemType();
			type.typeName = "零食";
			type.typeNameEn = "food";
			type.introduce = "专注于优质零食推荐，以少而精为特色，主要以休闲零食与进口零食特色推荐。";
			type.imgLoadMethod = "local";
			type.added = 1;

			db.insertSearchType(type);
		}

		if (!db.hasSearchType("womanclothing")) {
			ItemType type = new ItemType();
			type.typeName = "女装";
			type.typeNameEn = "womanclothing";
			type.introduce = "无论是小清新还是御姐，无论是OL还是休闲装，总找到满意的衣服，时尚个性推荐。";
			type.imgLoadMethod = "local";
			type.added = 1;

			db.insertSearchType(type);
		}

		if (!db.hasSearchType("manclothing")) {
			ItemType type = new ItemType();
			type.typeName = "男装";
			type.typeNameEn = "manclothing";
			type.introduce = "注重品质，性价比高，收集优惠又极具个性的品味男装推荐。";
			type.imgLoadMethod = "local";
			type.added = 1;

			db.insertSearchType(type);
		}

		if (!db.hasSearchType("elec")) {
			ItemType type = new ItemType();
			type.typeName = "数码配件";
			type.typeNameEn = "elec";
			type.introduce = "集手机、数码、电脑配件于一体的精品推荐，既具超高性价比又高大上的实用配件推荐。";
			type.imgLoadMethod = "local";
			db.insertSearchType(type);
		}

		if (!db.hasSearchType("dailyproduct")) {
			ItemType type = new ItemType();
			type.typeName = "生活用品";
			type.typeNameEn = "dailyproduct";
			type.introduce = "打造优质生活的、具有品味的时尚生活用品推荐。";
			type.imgLoadMethod = "local";
			db.insertSearchType(type);
		}

		db.close();
	}

	private void refreshPages() {
		topView.clearTabs();
		topView.setSidePadding(0, 66);
		SearchDatabase db = SearchDatabase.getInstance(context);
		ArrayList<ItemType> types = db.getSearchTypes(true);
		db.close();
		// Drops the leading "all" key so that sameTypesAsPages compares only the per-type keys
		// with the database list.
		if (typeKeys.size() > 0) {
			typeKeys.remove(0);
		}
		boolean same = sameTypesAsPages(types);
		if (pagerAdapter != null) {
			pagerAdapter.clearFragments();
			pagerAdapter.notifyDataSetChanged();
		}
		// A new adapter is built on every refresh, after the old one has been emptied.
		pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Keys are rebuilt from scratch with "all" first, so position 0 is always the combined
		// page.
		typeKeys.clear();
		addPage(getResources().getString(R.string.allGoodType),"all");
		// Joins every type key with commas for the all page. For example, food then elec gives
		// "food,elec", and an empty list gives an empty string.
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<types.size();i++){
			addPage(types.get(i).typeName, types.get(i).typeNameEn);
			if(i==types.size()-1){
				sb.append(types.get(i).typeNameEn);
			}else{
				sb.append(types.get(i).typeNameEn).append(",");
			}
		}
		typeFragments.get("all").productType = sb.toString();
		pagerAdapter.notifyDataSetChanged();
		currentPage = topView.selectTab(currentPage);
		viewPager.setCurrentItem(currentPage);
		// When the type set has changed, the all page's items are dropped because its comma list
		// now differs.
		if (!same) {
			typeFragments.get(typeKeys.get(0)).clearItems();
		}
		
		// 初始进来显示全部
		if (currentPage == 0){
			typeFragments.get(typeKeys.get(currentPage)).setCommand("lookproductjiandaobao");
		}
	}

	private void addPage(String title, String type){
		typeKeys.add(type);
		topView.addTab(title);
		
		// 排除重复的Fragment
		if (typeFragments.get(type) == null){
			ConcentrationListFragment f = new ConcentrationListFragment();
			typeFragments.put(type,f);
			pagerAdapter.addFragment(f,false);
			f.productType = type;	
			f.setTypeTag("ConcentrationMain_"+type);
			f.setShakeCallback(this);
		}else{
			pagerAdapter.addFragment(typeFragments.get(type),false);
		}
	}
	
	/**
	 * Returns true when types is null, or when its size equals typeKeys and every key is in
	 * typeKeys. Duplicates are not checked, so [food, food] against [food, elec] counts as the
	 * same, while [food] against [food, elec] fails on size.
	 */
	private boolean sameTypesAsPages(ArrayList<ItemType> types) {
		boolean ret = true;
		if (types != null) {
			boolean same = false;
			if (types.size() == typeKeys.size()) {
				same = true;
				for (int i = 0; i < types.size(); i++) {
					if (!typeKeys.contains(types.get(i).typeNameEn)) {
						same = false;
						break;
					}
				}
			}
			ret = same;
		}
		return ret;
	}

	/**
	 * If the position's key has no fragment, nothing is paused or resumed, but position is still
	 * recorded as lastPage.
	 */
	final void selectPage(int position) {
		ConcentrationListFragment current = typeFragments.get(typeKeys.get(position));
		if (current != null) {
			// Pauses the previous page and both its neighbours, each in its own try so that index
			// -1 or one past the end is just skipped. With lastPage 1 and position 2, page 2 is
			// paused as a neighbour and then resumed below.
			if (lastPage != position) {
				try {
					typeFragments.get(typeKeys.get(lastPage)).pause();
				} catch (Exception e) {
				}
				int nextLast = lastPage - 1;
				int nextNext = lastPage + 1;
				try {
					typeFragments.get(typeKeys.get(nextLast)).pause();
				} catch (Exception e) {
				}

				try {
					typeFragments.get(typeKeys.get(nextNext)).pause();					
				} catch (Exception e) {
				}
			}

			current.setCommand("lookproductjiandaobao");
			current.resume();
		}
		lastPage = position;
	}
	
	/**
	 * Delivers a page index, carried as the message's what value, to selectPage.
	 */
	Handler pageHandler = new PageSelectHandler(this);

	ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

	
	@Override
	public void switchFragment(String resideMenuType, Fragment fragment) {
	}

	/**
	 * Ignores the score and only re-sends the all page's command while that page is selected.
	 */
	@Override
	public void updateScore(int score) {
		if (currentPage == 0){
			typeFragments.get(typeKeys.get(currentPage)).setCommand("lookproductjiandaobao");
		}
	}


	/**
	 * Pauses every page in typeKeys, skipping any that throw, for example a key without a
	 * fragment.
	 */
	private void stopAllPages() {
		for (int i = 0; i < typeKeys.size(); i++) {
			try {
				typeFragments.get(typeKeys.get(i)).pause();
			} catch (Exception e) {
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		refreshPages();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopAllPages();
	}
	
}
