/*
 * Keeps two lists, award entries and product entries, that back a ViewPager banner, and turns them
 * into one page per entry. Callers add entries with addActivityInfos and addProductInfos, then
 * call refreshPages, which inflates every page and hands the whole list to the pager adapter.
 * clearItems empties both lists and the adapter's pages. Positions count awards first and products
 * after them, so getItem and createPageView both split on the award count. The constructor also
 * sets a page-change listener that moves the dot indicator to the selected page.
 */
package com.norrotix.finger.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.common.view.DotPageDirector;
import com.norrotix.finger.framework.gif.GifView;
import com.norrotix.finger.splash.ViewPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class AdBannerHelper {
	Context context;

	/**
	 * Award entries fill positions 0 to size-1, and products follow them.
	 */
	private ArrayList<AwardParser.Award> activityInfos = new ArrayList<AwardParser.Award>();
	private ArrayList<ProductParser2.Product> productInfos = new ArrayList<ProductParser2.Product>();

	private ViewPager pager;
	DotPageDirector dotDirector;
	private ViewPagerAdapter pagerAdapter;
	final float screenWidth;
	private final float screenHeight;

	public AdBannerHelper(Context context, ViewPager viewpager,
			DotPageDirector dotDirector) {
		super();
		this.context = context;
		this.pager = viewpager;
		this.dotDirector = dotDirector;
		// The adapter starts with an empty page list, which refreshPages later replaces as a
		// whole.
		this.pagerAdapter = new ViewPagerAdapter(new ArrayList<View>());
		pager.setAdapter(pagerAdapter);

		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		addPageListener();
	}

	private void addPageListener() {
		pager.setOnPageChangeListener(new AdPageChangeListener(this));
	}

	/**
	 * Appends rather than replaces, so a second call without clearItems adds the same entries
	 * again. A null list is ignored.
	 */
	public void addActivityInfos(ArrayList<AwardParser.Award> activityInfos) {
		if (activityInfos != null) {
			this.activityInfos.addAll(activityInfos);
		}
	}

	public ArrayList<AwardParser.Award> getActivityInfos() {
		return this.activityInfos;
	}

	public void addProductInfos(ArrayList<ProductParser2.Product> productInfos) {
		if (productInfos != null) {
			this.productInfos.addAll(productInfos);
		}
	}

	public ArrayList<ProductParser2.Product> getProductInfos() {
		return this.productInfos;
	}

	public int getItemCount() {
		return activityInfos.size() + productInfos.size();
	}

	// activities come first, then products
	public Object getItem(int position) {
		if (position < activityInfos.size()) {
			return activityInfos.get(position);
		} else {
			// With 2 awards, position 3 maps to product index 1. A position at or past
			// getItemCount throws from ArrayList.get.
			return productInfos.get(position - activityInfos.size());
		}
	}

	public void clearItems() {
		activityInfos.clear();
		productInfos.clear();
		pagerAdapter.clearPages();
	}

	/**
	 * Rebuilds every page from scratch, one per item, so earlier page views are dropped.
	 * notifyDataSetChanged lets the pager pick up the new count.
	 */
	public void refreshPages() {
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < getItemCount(); i++) {
			views.add(createPageView(i));
		}
		pagerAdapter.setPages(views);
		pagerAdapter.notifyDataSetChanged();
	}

	public View createPageView(int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_ad,
				null);
		AdViewHolder holder = new AdViewHolder();
		holder.imageView = (ImageView) view.findViewById(R.id.imageView);
		holder.gifView = (GifView) view.findViewById(R.id.gifView);

		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		view.setTag(holder);
		String imgUrl = "";
		// This uses the same split as getItem: award pages show the award's adPicture and product
		// pages show the product's.
		if (position < activityInfos.size()) {
			AwardParser.Award a = (AwardParser.Award) getItem(position);
			imgUrl = a.adPicture;
		} else {
			ProductParser2.Product p = (ProductParser2.Product) getItem(position);
			imgUrl = p.adPicture;
		}

		ImageLoader loader = ImageLoader.getInstance();
		// If nothing has set up the shared loader yet, it is initialised with the default
		// configuration on first use.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		// The gif is shown while the image loads. The listener gets this page's holder, so the
		// right gif can be hidden afterwards.
		holder.gifView.setVisibility(View.VISIBLE);
		loader.displayImage(imgUrl, holder.imageView, new AdBannerImageListener(this,
				holder));

		return view;
	}

	class AdViewHolder {
		ImageView imageView;
		GifView gifView;
	}

	/**
	 * Hides the loading gif of the page whose holder is passed in.
	 */
	final void hideGif(boolean success, AdViewHolder holder) {
		holder.gifView.setVisibility(View.GONE);
	}

}
