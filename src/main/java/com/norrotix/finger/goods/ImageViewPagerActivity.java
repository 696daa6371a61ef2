/*
 * Builds one ImageView per URL, loads each through the shared ImageLoader, and gives each a close
 * listener. The views become the pages of a ViewPager, and a dot indicator is sized to the page
 * count. Page changes go to ImageViewPagerPageListener, which is built with this activity.
 */
package com.norrotix.finger.goods;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.view.DotPageDirector;
import com.norrotix.finger.splash.ViewPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Pages through the image URLs passed in "extra_param"; tapping an image closes the screen.
 */
public class ImageViewPagerActivity extends BaseActivity {

	DotPageDirector pageIndicator;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageviewpager);
		// The extra must be present: a null list fails at the loop below.
		ArrayList<String> urls = (ArrayList<String>) getIntent().getSerializableExtra("extra_param");
		ImageLoader loader = ImageLoader.getInstance();
		// displayImage needs an initialised loader, so defaults are used only when nothing has
		// initialised it yet.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(this));
		}
		ArrayList<View> pages = new ArrayList<View>();
		for (String url : urls) {
			ImageView image = new ImageView(this);
			image.setOnClickListener(new ImageViewPagerCloseListener(this));
			loader.displayImage(url, image);
			pages.add(image);
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new ViewPagerAdapter(pages));
		viewPager.setOnPageChangeListener(new ImageViewPagerPageListener(this));
		pageIndicator = (DotPageDirector) findViewById(R.id.indicator);
		// The dots are created after the pages so their count matches the pager. 0 marks the first
		// page, the one the pager opens on.
		pageIndicator.initDots(pages.size(), 0);
	}
}
