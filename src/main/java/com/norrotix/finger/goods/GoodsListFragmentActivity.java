/*
 * Hosts a tabbed product list for one list type: a ScrollTouchView tab strip above a ViewPager of
 * RecommendListFragment pages, one for all products and one per category. initData reads the type
 * from the intent, then initTabs creates each tab and its fragment together, so tab index, page
 * index and position in fragments agree. selectPage switches the shown page: it resumes the old
 * page and its neighbours and reloads the new one. The first page is loaded when the window first
 * gains focus, and onDestroy pauses every fragment.
 */
package com.norrotix.finger.goods;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragmentActivity;
import com.norrotix.finger.common.view.ScrollTouchView;
import com.norrotix.finger.game.FragmentViewPagerAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

// 需要FragmentActivity的商品列表
@ContentView(R.layout.fragmentactivity_goodslist)
public class GoodsListFragmentActivity extends BaseFragmentActivity {

	/**
	 * Same key as GoodsListActivity.EXTRA_TYPE; its value is compared against GoodsListActivity's
	 * TYPE_ constants.
	 */
	public static final String	EXTRA_TYPE = "extra_type";													// 类型

	private static final String	TAG = "GoodsListFragmentActivity";
	private FragmentViewPagerAdapter pagerAdapter;
	private String				type;																	// 类型

	private String[]			tabNames;				// 标题
	/**
	 * Index of the page last passed to selectPage, starting at 0; selectPage compares against it
	 * before overwriting it.
	 */
	private int					currentPage;
	@ViewInject( R.id.tv_title )	private TextView		titleView;
	@ViewInject( R.id.layout_top )	ScrollTouchView layoutTop;

	@ViewInject( R.id.viewPager )	ViewPager viewPager;

	/**
	 * Fragments in the order they were added to the pager, so a tab or page index can index this
	 * list directly.
	 */
	private ArrayList<RecommendListFragment> fragments = new ArrayList<RecommendListFragment>();
	int tabIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initViews();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		layoutTop.setOnTabSelectedListener( new GoodsTabSelectListener( this ) );
		pagerAdapter = new FragmentViewPagerAdapter( getSupportFragmentManager() );
		viewPager.setAdapter( pagerAdapter );
		viewPager.setOnPageChangeListener( pageChangeListener );			//改变选中项
		findViewById( R.id.iv_left ).setOnClickListener( new FragmentFinishClickListener( this ) );
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// type must be read before initTabs, since addTab passes this.type into each fragment's
		// params.
		type = getIntent().getStringExtra(EXTRA_TYPE);

		super.setTrackPage(false);
		initTabs();

		String title = "";
		if (GoodsListActivity.TYPE_RECOMMEND.equals(type)) {
			title = "今日推荐";
		} else if (GoodsListActivity.TYPE_NINENINE.equals(type)) {
			title = "9块9";
		} else if (GoodsListActivity.TYPE_POSTAGE_FREE.equals(type)) {
			title = "包邮";
		} else if (GoodsListActivity.TYPE_DISCOUNT.equals(type)) {
			title = "打折";
		} else if (GoodsListActivity.TYPE_RANKING.equals(type)) {
			title = "大家都在买";
		} else if (GoodsListActivity.TYPE_YOULOVE.equals(type)) {
			title = "猜你喜欢";
		}

		titleView.setText( title );
	}

	/**
	 * 初始化标题栏
	 */
	private void initTabs() {
		// 成对存放：商品类型, 标签名称
		tabNames = new String[] {"all","全部产品","food", "零食", "manclothing", "男装",
				"womanclothing", "女装", "elec", "数码配件", "dailyproduct",
				"生活用品","makeup", "美妆护肤" };

		// The all pair is added first, then the loop starts at pair 1; with 14 entries it runs i =
		// 1..6, reading the label at i*2+1 and the type at i*2, which gives seven tabs in total.
		addTab(tabNames[1],tabNames[0]);

		for (int i = 1; i < tabNames.length / 2; i++) {
			addTab(tabNames[ i * 2 + 1 ], tabNames[ i * 2 ] );
		}
		// addTab adds without notifying; the pager must learn the count before it lays out.
		pagerAdapter.notifyDataSetChanged();

		layoutTop.selectTab(0);
	}

	/**
	 * name is the tab label and type the category key; the parameter hides the field, so this.type
	 * below is the list type from the intent.
	 */
	private void addTab(String name,String type) {
		layoutTop.addTab(name);

		RecommendListFragment f = new RecommendListFragment();
		fragments.add( f );
		pagerAdapter.addFragment(f, false);
		// The all page asks for a comma-joined category list, giving productType
		// food,manclothing,womanclothing,elec,dailyproduct.
		if("all".equals( type )) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("food,").append("manclothing,").append("womanclothing,").append("elec,").append("dailyproduct");
			f.productType = buffer.toString();
		} else {
			f.productType = type;
		}
		// The second value joins list type and category, e.g. type_discount_food.
		f.setParams( this.type, this.type + "_" + type );
		f.setShowTopButton( false );
	}

	/**
	 * ViewPager页面切换监听
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

	@SuppressLint("HandlerLeak")
	Handler handler = new GoodsListFragmentHandler( this );

	// 用来设置正在显示的页面
	void selectPage(int idx) {
		RecommendListFragment curFragment = fragments.get( idx );
		if( curFragment != null ) {

			if( currentPage != idx ) {
				// On a real page change the old page and both its neighbours get onResumeView;
				// each call has its own try, so an out-of-range neighbour such as index -1 when
				// leaving page 0 is skipped without stopping the others.
				try {
					fragments.get(currentPage).onResumeView();
				}catch ( Exception e ){}

				try {
					fragments.get(currentPage-1).onResumeView();
				}catch ( Exception e ){}

				try {
					fragments.get(currentPage+1).onResumeView();
				}catch ( Exception e ){}
			}

			// Every page but the first reloads with this command each time it is selected; page 0
			// is loaded from onWindowFocusChanged instead.
			if( idx != 0 )
				curFragment.setCommandAndReload( "lookproducttopsell2" );	//商品列表

			curFragment.refreshVisibleItems();
		}
		// Updated last, so the comparisons above still see the previous page.
		currentPage = idx;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged( hasFocus );
		// The first page loads only while its command is still null, so later focus gains do not
		// reload it.
		if( hasFocus ) {
			RecommendListFragment f0 = fragments.get( 0 );
			if( f0 != null && f0.getCommand() == null ) {
				f0.setCommandAndReload( "lookproducttopsell2" );
			}
		}
	}

	private void releaseFragments() {
		// Each fragment is paused in its own try, so one failure does not skip the rest.
		for( int i = 0; i < fragments.size(); i ++ ) {
			try {
				RecommendListFragment f = fragments.get(i);
				f.onPauseView();
			} catch ( Exception e ){}
		}
	}

	@Override
	protected void onDestroy() {
		releaseFragments();
		super.onDestroy();
	}
}
