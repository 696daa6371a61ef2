/*
 * Dialog with one icon that spins while shown: show() starts an endless rotation and dismiss()
 * cancels it before closing.
 */
package com.norrotix.finger.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.norrotix.finger.R;

/**
 * 加载对话框
 */
public class ProgressCircleDialog extends Dialog {
	/**
	 * 滚动图片
	 */
	private ImageView iconView;
	/**
	 * 旋转变换
	 */
	private Animation rotation;

	public ProgressCircleDialog(Context context) {
		super(context, R.style.progressDialogStyle);
		setContentView(R.layout.progress_circleloading);
		initView();
	}

	private void initView() {
		iconView = (ImageView) findViewById(R.id.iv_loadingicon);
	}

	@Override
	public void show() {
		// Exceptions from showing or animating are swallowed, so a failure leaves the dialog
		// unanimated or unshown rather than propagating.
		try {
			super.show();
			LinearInterpolator lin = new LinearInterpolator();
			// One full turn around the icon's centre every 2000 ms, linear so the speed stays
			// constant, repeated until dismiss() cancels it.
			rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotation.setDuration(2000);
			rotation.setRepeatCount(Animation.INFINITE);
			rotation.setRepeatCount(Animation.INFINITE);
			rotation.setInterpolator(lin);
			iconView.setAnimation(rotation);
			rotation.start();
		} catch (Exception e) {
		}
	}

	@Override
	public void dismiss() {
		try {
			rotation.cancel();
			super.dismiss();
		} catch (Exception e) {
		}
	}

}
