/*
 * Closes the GoodsListFragmentActivity passed to its constructor whenever the view it is set on is
 * clicked.
 */
package com.norrotix.finger.goods;

import android.view.View;

/*关闭事件类*/
class FragmentFinishClickListener implements View.OnClickListener {
	final GoodsListFragmentActivity activity;

	FragmentFinishClickListener(GoodsListFragmentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
