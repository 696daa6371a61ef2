/*
 * Shows the first-run guide: five inflated pages in a ViewPager, with a dot indicator that follows
 * the selected page. Leaving the guide, by the start button on the last page or by dragging left
 * past that page, opens the main tab screen, marks the first run done in UserPrefs and finishes
 * this activity. SplashHandler checks that flag to decide whether the guide is shown.
 */
package com.norrotix.finger.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.DotPageDirector;
import com.norrotix.finger.main.MainTabActivity;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity implements View.OnTouchListener {

	/**
	 * List order is page order; the last entry holds the start button.
	 */
	private List<View> pageViews = new ArrayList<View>();

	private ViewPager viewPager;

	private ViewPagerAdapter adapter;

	/**
	 * Package-visible so HelpPageChangeListener can move the dots.
	 */
	DotPageDirector pageDirector;

	private static final String EMPTY = "";

	/**
	 * Package-visible so StartClickListener can mark the first run as done.
	 */
	UserPrefs prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = new UserPrefs(this);

		setContentView(R.layout.activity_viewpager);

		initViews();
		initPages();
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pageDirector = (DotPageDirector) findViewById(R.id.dot_page_director);
		pageDirector.setDotPadding(2, 12);
	}

	private void initPages() {
		View view1 = LayoutInflater.from(this).inflate(R.layout.view_help1, null);
		pageViews.add(view1);

		View view2 = LayoutInflater.from(this).inflate(R.layout.view_help2, null);
		pageViews.add(view2);

		View view3 = LayoutInflater.from(this).inflate(R.layout.view_help3, null);
		pageViews.add(view3);

		View view4 = LayoutInflater.from(this).inflate(R.layout.view_help4, null);
		pageViews.add(view4);

		View view5 = LayoutInflater.from(this).inflate(R.layout.view_help5, null);
		pageViews.add(view5);

		adapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		// Creates one dot per page, with the first one current.
		pageDirector.initDots(adapter.getCount(), 0);
		viewPager.setOnPageChangeListener(new HelpPageChangeListener(this));
		// Watches touches only to spot a drag past the last page.
		viewPager.setOnTouchListener(this);

		//最后页的开始按钮事件
		view5.findViewById(R.id.view_start).setOnClickListener(new StartClickListener(this));
	}

	/**
	 * X position in pixels of the last ACTION_DOWN, compared against each move.
	 */
	private int touchStartX;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				touchStartX = (int) event.getX();
				break;

			case MotionEvent.ACTION_MOVE:
				// True once the finger is more than 100 pixels left of where it went down, as in a
				// move from 500 to 380.
				if(touchStartX - event.getX() > 100){
					//尝试右滑动，如果当前是最后一页，则跳转到主界面
					if(viewPager.getCurrentItem() == pageViews.size() - 1){
						Intent intent = new Intent();
						intent.setClass(this, MainTabActivity.class);
						startActivity(intent);
						prefs.markNotFirst();
						finish();
					}
				}
				break;
		}
		// Returning false lets the ViewPager still receive and handle every touch for normal
		// swiping.
		return false;
	}
}
