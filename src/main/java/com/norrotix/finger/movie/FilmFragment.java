/*
 * Shows a cover flow of six poster bitmaps, a dot page indicator and a large image that follows
 * the selected poster. The content view is inflated, injected and set up once, then kept and
 * detached from any earlier parent on each onCreateView so it can be attached again. PosterAdapter
 * decodes every bitmap in its constructor and serves them by position both to the cover flow items
 * and to the selection handler, which passes the chosen bitmap through BitmapUtils.processBitmap.
 * Clicking a poster opens FilmDetailActivity.
 */
package com.norrotix.finger.movie;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragment;
import com.norrotix.finger.common.view.DotPageDirector;
import com.norrotix.finger.fancycoverflow.CoverFlowAdapter;
import com.norrotix.finger.fancycoverflow.FancyCoverFlow;
import com.norrotix.finger.framework.net.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemSelected;

import java.io.IOException;
import java.io.InputStream;

public class FilmFragment extends BaseFragment {

	/** The inflated content view, reused across calls. */
	private View contentView;
	@ViewInject(R.id.dot_page_director)
	private DotPageDirector pageDirector;
	@ViewInject(R.id.imageView)
	private ImageView imageView;
	/**
	 * Set once in initCoverFlow; the selection handler reads bitmaps from it by position.
	 */
	private PosterAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation, injection and cover flow setup happen only on the first call; later calls
		// reuse the same view with its bound listeners.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_film, container, false);
			ViewUtils.inject(this, contentView);
			initCoverFlow();
		}
		ViewGroup containerParent = (ViewGroup) contentView.getParent();
		// A view that still has a parent cannot be added to another one, so the kept view is
		// removed from the container it joined last time.
		if (containerParent != null) {
			containerParent.removeView(contentView);
		}
		
		return contentView;
	}
	
	
	/**
	 * Inits the cover flow.
	 */
	private void initCoverFlow() {
		FancyCoverFlow coverFlow = (FancyCoverFlow) contentView.findViewById(R.id.fancyCoverFlow);
		
		coverFlow.setReflecting(true);
		coverFlow.setReflectionRatio(0.01f);
		coverFlow.setReflectionGap(0);
		coverFlow.setSpacing(-50);
		
		adapter = new PosterAdapter(contentView.getContext());
		coverFlow.setAdapter(adapter);
		
		// Runs after setAdapter so the count read from the cover flow includes the posters; dot 0
		// starts selected.
		pageDirector.initDots(coverFlow.getCount(), 0);
	}

	@OnItemSelected(R.id.fancyCoverFlow)
	private void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		pageDirector.setCurrentPage(position);
		// The position indexes the same array the cover flow shows, so the large image matches the
		// selected cover.
		imageView.setImageBitmap(BitmapUtils.processBitmap(adapter.getBitmap(position)));
	}
	
	@OnItemClick(R.id.fancyCoverFlow)
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(contentView.getContext(), FilmDetailActivity.class);
		startActivity(intent);
	}
	
	
	/**
	 * The Class PosterAdapter.
	 */
	private static class PosterAdapter extends CoverFlowAdapter {
		
		/** The bitmaps. */
		private Bitmap[] bitmaps = new Bitmap[6];

		@Override
		public Object getItem(int position) {
			return getBitmap(position);
		}

		/**
		 * Instantiates a new poster adapter.
		 *
		 * @param context the context
		 */
		public PosterAdapter(Context context) {
			bitmaps[0] = decodeRaw(context, R.drawable.shake_main_img1);
			bitmaps[1] = decodeRaw(context, R.drawable.shake_main_img2);
			bitmaps[2] = decodeRaw(context, R.drawable.bg_shaking);
			bitmaps[3] = decodeRaw(context, R.drawable.bg_tree);
			bitmaps[4] = decodeRaw(context, R.drawable.bg_game_dialog1);
			bitmaps[5] = decodeRaw(context, R.drawable.tag_type_womenclothing);
		}

		private static Bitmap decodeRaw(Context context, int resId) {
			// The resource is opened as a raw stream and decoded; the finally block closes it even
			// when decoding throws, and a close failure is ignored. Data that cannot be decoded
			// gives null, which is stored as is.
			InputStream in = context.getResources().openRawResource(resId);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}

		@Override
		public int getCount() {
			return bitmaps.length;
		}

		/**
		 * Gets the bitmap.
		 *
		 * @param position the position
		 * @return the bitmap
		 */
		public Bitmap getBitmap(int position) {
			return bitmaps[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getCoverFlowItem(int position, View reuseableView,
				ViewGroup parent) {
			ImageView imageView;

			// A recycled view was built here, so the cast holds; only new views get the fixed 280
			// by 460 layout params and bound adjustment.
			if (reuseableView != null) {
				imageView = (ImageView) reuseableView;
			} else {
				imageView = new ImageView(parent.getContext());
				FancyCoverFlow.CoverFlowLayoutParams layoutParams = new FancyCoverFlow.CoverFlowLayoutParams(280, 460);
				
				imageView.setAdjustViewBounds(true);
				imageView.setLayoutParams(layoutParams);
			}
			
			imageView.setImageBitmap(getBitmap(position));
			
			return imageView;
		}
	}
}
