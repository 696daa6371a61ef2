/*
 * Shows two RecommenFlexibleFragment pages in a ViewPager, the first with today flag yes and the
 * second with no, switched by a two-button RadioGroup. A line under the tabs is half the screen
 * wide minus two margins, and selectPage moves it by changing its left margin. The first page is
 * loaded from onWindowFocusChanged on the first focus change.
 */
package com.norrotix.finger.flexible;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragmentActivity;
import com.norrotix.finger.game.FragmentViewPagerAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

/**
 * 今日推荐：两个标签页分别显示 yes / no 两个列表，标签下的横线随选中页移动。
 */
@ContentView(R.layout.activity_recommendlist)
public class RecommendActivity extends BaseFragmentActivity {
	private static final String TAG = "RecommendActivity";
	@ViewInject(R.id.radiogroup)
	private RadioGroup radioGroup;
	@ViewInject(R.id.radio1)
	RadioButton firstRadio;
	@ViewInject(R.id.radio2)
	RadioButton secondRadio;

	@ViewInject(R.id.view_tab_line)
	private View tabLine;

	@ViewInject(R.id.viewPager)
	private ViewPager viewPager;

	/**
	 * Cleared after the first window focus change, so reloadIfEmpty runs once per activity
	 * instance.
	 */
	private boolean firstFocusPending = true;
	private FrameLayout.LayoutParams tabLineParams;
	private int screenWidth;
	/**
	 * Pixels on each side of the tab line within its half. On a 1080-pixel-wide screen the line is
	 * 1080/2 - 92 = 448 wide and starts at 46 for page 0 and at 586 for page 1.
	 */
	private static int margin = 46;

	FragmentViewPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initViews();
		initData();
	}

	private void initViews() {
		findViewById(R.id.iv_left).setOnClickListener(
				new RecommendBackClickListener(this));
		TextView tv = (TextView) findViewById(R.id.tv_title);
		tv.setText("今日推荐");
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// The cast requires the tab line to sit in a FrameLayout.
		tabLineParams = (android.widget.FrameLayout.LayoutParams) tabLine
				.getLayoutParams();
		tabLineParams.width = screenWidth / 2 - 2 * margin;
		tabLineParams.leftMargin = margin;

		pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		RecommenFlexibleFragment fragment = new RecommenFlexibleFragment();
		RecommenFlexibleFragment fragment2 = new RecommenFlexibleFragment();
		fragment2.setTodayFlag("no");
		fragment.setTodayFlag("yes");
		pagerAdapter.addFragment(fragment, false);
		pagerAdapter.addFragment(fragment2, true);
	}

	/**
	 * Field initializers run during construction, before onCreate, so this listener exists when
	 * initViews passes it to setOnPageChangeListener.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new RecommendPageChangeListener(
			this);

	/**
	 * An index other than 0 or 1 leaves the page and the margin unchanged but still reapplies the
	 * params.
	 */
	private void selectPage(int index) {
		if (index == 0) {
			viewPager.setCurrentItem(0);
			tabLineParams.leftMargin = margin;
		} else if (index == 1) {
			viewPager.setCurrentItem(1);
			tabLineParams.leftMargin = screenWidth / 2 + margin;
		}
		tabLine.setLayoutParams(tabLineParams);
	}

	private void initData() {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (firstFocusPending) {
			// getItem(0) is the yes fragment, added first in initViews.
			RecommenFlexibleFragment fragment = (RecommenFlexibleFragment) pagerAdapter
					.getItem(0);
			if (null != fragment) {
				fragment.reloadIfEmpty();
			}
			firstFocusPending = false;
		}
	}

	@OnRadioGroupCheckedChange(R.id.radiogroup)
	private void onRadioChecked(RadioGroup radioGroup, int checkId) {
		if (checkId == R.id.radio1) {
			selectPage(0);
		} else if (checkId == R.id.radio2) {
			selectPage(1);
		}
		tabLine.setLayoutParams(tabLineParams);
	}
}
