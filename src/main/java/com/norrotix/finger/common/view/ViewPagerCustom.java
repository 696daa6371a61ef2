/*
 * A ViewPager subclass with only the two standard constructors, adding no behavior of its own.
 */
package com.norrotix.finger.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ViewPagerCustom extends ViewPager{

	public ViewPagerCustom(Context context) {
		super(context);
	}
	
	public ViewPagerCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
