/*
 * Keeps the two pager arrows in step with the selected page. On the first page the left arrow
 * loses its click handler and shows its plain icon, and on the last page the right arrow does. On
 * any page between them, both arrows use the shared click handler and selector drawables.
 */
package com.norrotix.finger.shake;

import android.support.v4.view.ViewPager;

class ShakePageChangeListener implements ViewPager.OnPageChangeListener {

	final ShakeMainActivity activity;

	ShakePageChangeListener(ShakeMainActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		//第一页禁用左箭头
		if(position == 0){
			activity.showLeft.setOnClickListener(null);
			activity.showLeft.setImageDrawable(activity.leftIcon);
			activity.showRight.setOnClickListener(activity.clickListener);
			activity.showRight.setImageDrawable(activity.rightSelector);
		}else if(position == activity.pagerAdapter.getCount() - 1){
			//最后一页禁用右箭头
			activity.showRight.setOnClickListener(null);
			activity.showRight.setImageDrawable(activity.rightIcon);
			activity.showLeft.setOnClickListener(activity.clickListener);
			activity.showLeft.setImageDrawable(activity.leftSelector);
		}else{
			//恢复左右箭头响应
			activity.showLeft.setOnClickListener(activity.clickListener);
			activity.showRight.setOnClickListener(activity.clickListener);

			activity.showLeft.setImageDrawable(activity.leftSelector);
			activity.showRight.setImageDrawable(activity.rightSelector);
		}
	}

}
