/*
 * Dialog of three icons whose images rotate while it is visible. show() sets spinning and queues a
 * message to LoadingHandler 1200 ms later. Each message rotates the icons, advances frameIndex and
 * queues the next one. dismiss() clears spinning and resets the frame, so the next message ends
 * the chain.
 */
package com.norrotix.finger.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.norrotix.finger.R;

/**
 * 加载对话框
 */
public class LoadingDialog extends Dialog {
	/**
	 * 加载View
	 */
	private ImageView[] loadingIcons = new ImageView[3];
	/**
	 * 图片资源
	 */
	private Drawable[] loadingDrawables;

	{
		loadingDrawables = new Drawable[] { getContext().getResources().getDrawable(R.drawable.icon_loading2),
				getContext().getResources().getDrawable(R.drawable.icon_loading1),
				getContext().getResources().getDrawable(R.drawable.icon_loading3) };
	}

	/**
	 * 是否正在旋转
	 */
	boolean spinning = false;
	/**
	 * 下一幅图片的索引
	 */
	int frameIndex = 0;
	/**
	 * 旋转动画Handler
	 */
	Handler handler = new LoadingHandler(this);

	public LoadingDialog(Context context) {
		super(context, R.style.dialogStyle);
		setContentView(R.layout.dialog_loading);
		initIconViews();
	}

	private void initIconViews() {
		loadingIcons[0] = (ImageView) findViewById(R.id.iv_loading_1);
		loadingIcons[1] = (ImageView) findViewById(R.id.iv_loading_2);
		loadingIcons[2] = (ImageView) findViewById(R.id.iv_loading_3);
	}

	/**
	 * 旋转加载图标
	 */
	final void rotateIcons() {

		// The icons read consecutive frames in reverse, so each image moves one icon along per
		// step: at frameIndex 0 they show drawables 2, 1, 0, and at 1 they show 0, 2, 1.
		loadingIcons[0].setImageDrawable(loadingDrawables[(frameIndex + 2) % (loadingDrawables.length)]);
		loadingIcons[1].setImageDrawable(loadingDrawables[(frameIndex + 1) % (loadingDrawables.length)]);
		loadingIcons[2].setImageDrawable(loadingDrawables[frameIndex % (loadingDrawables.length)]);

		// Keeps frameIndex in 0..2 before the handler increments it, so it stays small however
		// long the dialog spins.
		frameIndex %= loadingDrawables.length;
	}

	@Override
	public void dismiss() {
		spinning = false;
		frameIndex = 0;
		super.dismiss();
	}

	@Override
	public void show() {
		spinning = true;
		handler.sendEmptyMessageDelayed(0, 1200);
		super.show();
	}

}
