/*
 * Backs a list of Award rows. Items are appended through addItems, and getView fills each row with
 * its popularity, either a date range or a countdown, and a status tag chosen from the item's
 * status string. Row pictures go through the shared ImageLoader singleton with an
 * ActivityImageListener, which scales each loaded bitmap to itemWidth and stores it in the
 * loader's memory cache under its uri. recycleBitmaps later takes those same uris out of the cache
 * and recycles the bitmaps. release has to be the last call, because it drops context, which
 * getView and the loader setup both read.
 */
package com.norrotix.finger.flexible;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.R;
import com.norrotix.finger.common.model.AwardParser.Award;
import com.norrotix.finger.framework.net.DateUtil;

import java.util.ArrayList;

public class ActivityAdapter extends BaseAdapter {

	/**
	 * Grows only through addItems and shrinks only through clearItems or release; getView indexes
	 * it directly by position.
	 */
	private ArrayList<Award> items = new ArrayList<Award>();
	/**
	 * Screen width in pixels, read once here; ActivityImageListener scales every loaded picture to
	 * this width.
	 */
	final float itemWidth;
	private final int itemHeight;
	/**
	 * Set to null by release. The inflater, the resources and the loader init in getView all need
	 * it, so no row can be built after release.
	 */
	Context context;

	public ActivityAdapter(Context context) {
		this.context = context;
		itemWidth = context.getResources().getDisplayMetrics().widthPixels;
		itemHeight= context.getResources().getDisplayMetrics().heightPixels;
	}

	public void addItems(ArrayList<Award> items) {
		// A null list is ignored, and in that case no change is notified.
		if (items != null) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	public void clearItems() {
		// Does not notify observers; a caller that needs the list redrawn has to trigger that
		// itself.
		this.items.clear();
	}
	/**
	 * Call this only once the rows are no longer shown, because a recycled Bitmap cannot be drawn
	 * again. Each bitmap is read by uri before cache.remove(uri) is called, then recycled unless it
	 * already was.
	 */
	public void recycleBitmaps() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(context));
		
		MemoryCache cache = loader.getMemoryCache();
		
		for (int i = 0; i < items.size(); i++) {
			// Each item's picture field is the cache key, the same key ActivityImageListener
			// stores the scaled bitmap under.
			String uri = items.get(i).picture;
			Bitmap bitmap = cache.get(uri);
			cache.remove(uri);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
	/**
	 * The order matters. Bitmaps are recycled while items still holds their uris, then the list is
	 * emptied, and only then is context cleared, because recycleBitmaps may need it to init the
	 * loader.
	 */
	public void release() {
		recycleBitmaps();
		clearItems();
		context = null;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// No holder is kept, so every findViewById below runs again on each call, even for reused
		// rows.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.view_flexible_listitem, null);
		}
		TextView timeText = (TextView) view.findViewById(R.id.tv_time);
		TextView hint2Text = (TextView) view.findViewById(R.id.tv_hint2);
		TextView popularityText = (TextView) view
				.findViewById(R.id.tv_popurlarity);
		ImageView imageView = (ImageView) view.findViewById(R.id.img);
		ImageView tagImageView = (ImageView) view.findViewById(R.id.icon_tag);
		imageView.setMinimumHeight(100);
		// Reset to black on every bind, because a reused row may still carry the grey colour set
		// by the finish branch.
		hint2Text.setTextColor(context.getResources().getColor(R.color.black));
		Award item = (Award) getItem(position);
		popularityText.setText("人气" + item.popularity);
		// These dates form the month-day range shown while the item is not ongoing; the ongoing
		// branch overwrites timeText with a countdown.
		String startDate = DateUtil.reformatDate(item.startDate, "MM月dd日");
		String endDate = DateUtil.reformatDate(item.endDate, "MM月dd日");
		timeText.setText(startDate + "-" + endDate);
		// Each branch sets the tag image, the hint text and which of the two time layouts is
		// visible; a status outside these three leaves those views as the reused row had them.
		if ("notstart".equals(item.status)) {
			// Clears any praise icon left on the hint by a reused ongoing row.
			hint2Text.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			hint2Text.setText(""
					+ context.getResources().getString(
							R.string.activity_nostart));
			tagImageView.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_nostart));
			view.findViewById(R.id.layout_time).setVisibility(View.VISIBLE);
			view.findViewById(R.id.layout_time_remain).setVisibility(View.GONE);
		} else if ("finish".equals(item.status)) {
			hint2Text.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			hint2Text.setText(""
					+ context.getResources().getString(
							R.string.activity_finish));
			tagImageView.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_finish));
			hint2Text.setTextColor(context.getResources().getColor(
					R.color.gray_79));
			view.findViewById(R.id.layout_time).setVisibility(View.VISIBLE);
			view.findViewById(R.id.layout_time_remain).setVisibility(View.GONE);
		} else if ("ongoing".equals(item.status)) {
			hint2Text.setText("" + item.popularity);
			hint2Text.setCompoundDrawablesWithIntrinsicBounds(
					context.getResources()
							.getDrawable(R.drawable.icon_praise), null, null,
					null);
			tagImageView.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_ongoing));
			// Read as days, hours and minutes left until endDate; for example {2, 5, 30} fills the
			// remaining-time text and the three separate fields with 2, 5 and 30.
			long []countdown = DateUtil.getCountdown(item.endDate, null);
			String timeStr = "还剩 " + countdown[0] +"天" + countdown[1]+"小时" + countdown[2] +"分钟";
			timeText.setText(timeStr);
			
			TextView dayText = (TextView) view.findViewById(R.id.tv_activity_day);
			TextView hourText = (TextView) view.findViewById(R.id.tv_activity_hour);
			TextView minuteText = (TextView) view.findViewById(R.id.tv_activity_minute);
			dayText.setText("" + countdown[0]);
			hourText.setText("" + countdown[1]);
			minuteText.setText("" + countdown[2]);
			view.findViewById(R.id.layout_time).setVisibility(View.GONE);
			view.findViewById(R.id.layout_time_remain).setVisibility(View.VISIBLE);
		}
		String imageUri = item.picture;
		ImageLoader loader = ImageLoader.getInstance();
		// The same init-if-needed check comes before every ImageLoader.getInstance() use, so any entry point may be
		// the first.
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(context));
		// A new listener per bind ties the callback to this row's ImageView, where the listener
		// shows a scaled copy of the loaded bitmap.
		loader.displayImage(imageUri, imageView, new ActivityImageListener(this,imageView));
		
		return view;

	}
}
