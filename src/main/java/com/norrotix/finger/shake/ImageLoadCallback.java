/*
 * Reacts to an image load for a view inside rootView. When the load fails or is cancelled, the
 * view with id imageView gets the default icon drawable. When it completes, the view with id
 * gifView is hidden.
 */
package com.norrotix.finger.shake;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.norrotix.finger.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadCallback implements ImageLoadingListener {

	final ShakeMainActivity activity;

	/**
	 * Holds both imageView and gifView; each callback looks them up by id.
	 */
	private final View rootView;

	ImageLoadCallback(ShakeMainActivity activity, View rootView) {
		super();

		this.activity = activity;
		this.rootView = rootView;
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		((ImageView) rootView.findViewById(R.id.imageView))
				.setImageDrawable(activity.context.getResources().getDrawable(R.drawable.icon_default));
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		rootView.findViewById(R.id.gifView).setVisibility(View.GONE);
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
		((ImageView) rootView.findViewById(R.id.imageView))
				.setImageDrawable(activity.context.getResources().getDrawable(R.drawable.icon_default));
	}

}
