/*
 * On a tab tap it stores the index and moves the pager to that page at once. It then sends a
 * message whose what is the index 200 ms later, so the handler calls selectPage for that page.
 */
package com.norrotix.finger.goods;

import com.norrotix.finger.common.view.ScrollTouchView;

class GoodsTabSelectListener
implements ScrollTouchView.OnTabSelectedListener {
    final GoodsListFragmentActivity activity;

    GoodsTabSelectListener(GoodsListFragmentActivity goodsListFragmentActivity) {
        this.activity = goodsListFragmentActivity;
    }

    @Override
    public void onTabSelected(int index) {
        this.activity.tabIndex = index;
        this.activity.viewPager.setCurrentItem(this.activity.tabIndex);
        this.activity.handler.sendEmptyMessageDelayed(index, 200L);
    }
}
