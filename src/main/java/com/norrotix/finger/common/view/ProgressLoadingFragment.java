/*
 * A dialog fragment that shows a spinning loading icon. onCreateView inflates the layout once and
 * keeps it, and startSpinner attaches an endless linear rotation to the icon. onResume and onPause
 * report the page start and end to MobclickAgent.
 */
package com.norrotix.finger.common.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.norrotix.finger.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 表现进度的动画
 * <ui>.progress_circleloading</ui>
 * 
 */
public class ProgressLoadingFragment extends DialogFragment {
	private static final String PAGE_NAME = "ProgressLoadingFragment";
	/** 进度环 **/
	private ImageView spinnerIcon;

	/** 布局视图 **/
	private View contentView;

	private Animation rotateAnimation;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.progress_circleloading,
					container,
					false);

			bindViews();
		}

		// A view may have only one parent, so the reused view is detached from its former
		// container before it is returned.
		ViewGroup parent = (ViewGroup) contentView.getParent();

		if (parent != null) {
			parent.removeView(contentView);
		}

		startSpinner();
		return contentView;
	}

	private void bindViews() {
		spinnerIcon = (ImageView) contentView.findViewById(R.id.iv_loadingicon);
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// On the first show the view does not exist yet, so spinnerIcon is null and startSpinner
		// swallows the exception. The call in onCreateView then starts the animation.
		startSpinner();
		super.show(manager, tag);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		startSpinner();
		return super.show(transaction, tag);
	}

	private void startSpinner() {
		try {
			LinearInterpolator interpolator = new LinearInterpolator();
			// The icon makes one full turn about its center every 2000 ms, repeating forever at
			// constant speed.
			rotateAnimation = new RotateAnimation(0.0f, 360.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			rotateAnimation.setDuration(2000l);
			//设置动画的重复次数
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			//動画の繰り返し回数を設定
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			//アニメーションパターンを設定
			rotateAnimation.setInterpolator(interpolator);

			spinnerIcon.setAnimation(rotateAnimation);
			rotateAnimation.start();
		} catch (Exception e) {
			// do nothing
		}
	}

	@Override
	public void dismiss() {
		try {
			// Any exception from the framework's dismiss is swallowed, so a dismiss that fails
			// does nothing instead of crashing.
			super.dismiss();
		} catch (Exception ex) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PAGE_NAME);
		// This uses contentView's context, which is only set once onCreateView has run.
		MobclickAgent.onPause(this.contentView.getContext());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PAGE_NAME);
		MobclickAgent.onResume(this.contentView.getContext());
	}
}
