/*
 * Each time the drawer finishes opening, it asks the fragment for the score again. Other drawer
 * events are ignored.
 */
package com.norrotix.finger.shake;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * 打开抽屉时刷新个人中心的金币和话费
 */
class DrawerOpenListener extends DrawerLayout.SimpleDrawerListener {

	final PersonCenterFragment fragment;

	DrawerOpenListener(PersonCenterFragment fragment) {
		super();

		this.fragment = fragment;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		fragment.requestScore();
	}

}
