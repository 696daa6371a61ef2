/*
 * Pager adapter over ready-made views held in a list: each view is added to the container when
 * instantiated, returned as its own key, and removed when destroyed. setPages replaces the list
 * and notifies the pager. addPage and clearPages change the list without calling
 * notifyDataSetChanged, so the caller must notify when needed.
 */
package com.norrotix.finger.splash;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager适配器
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> pages;

	public ViewPagerAdapter(){}

	public ViewPagerAdapter(List<View> pages){
		this.pages = pages;
	}

	public void setPages(List<View> pages){
		this.pages = pages;
		notifyDataSetChanged();
	}

	public void addPage(View page){
		if(pages == null)
			pages = new ArrayList<View>();
		pages.add(page);
	}

	public void clearPages(){
		if(pages != null)
			pages.clear();
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so identity is the match.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view stored at that position, which is the same object instantiateItem
		// added.
		container.removeView(pages.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position), 0);
		return pages.get(position);
	}

}
