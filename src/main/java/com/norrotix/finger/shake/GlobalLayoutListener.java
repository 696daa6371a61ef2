/*
 * Runs on each global layout pass and starts the shake animation unless the activity's isAnimating
 * flag is already set.
 */
package com.norrotix.finger.shake;

import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ShakeMainActivity activity;

	GlobalLayoutListener(ShakeMainActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		if(!activity.isAnimating)
			// 开始摇晃的动画
			activity.startShakeAnimation();
	}

}
