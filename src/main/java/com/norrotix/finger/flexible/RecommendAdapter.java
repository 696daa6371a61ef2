/*
 * Backs the recommendation list of Gift rows. getView shows the name, the returned gold, the price
 * to two decimals and the time left until offShelve, then loads the image through ImageLoader with
 * a RecommendImageListener. That listener scales each loaded bitmap to screenWidth and caches it
 * under the uri, and recycleBitmaps takes those entries back out and recycles them. Items
 * accumulate through addItems until release empties the list.
 */
package com.norrotix.finger.flexible;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.norrotix.finger.common.model.GiftParser.Gift;
import com.norrotix.finger.framework.net.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RecommendAdapter extends BaseAdapter {

	private ArrayList<Gift> items = new ArrayList<Gift>();
	Context context;
	/**
	 * One drawable, shown in every row while its image loads.
	 */
	private Drawable placeholder;
	/**
	 * Package-private so RecommendImageListener can scale pictures to this width.
	 */
	float screenWidth;

	public RecommendAdapter(Context context) {
		this.context = context;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		placeholder = context.getResources().getDrawable(R.drawable.icon_default);
	}

	public void addItems(ArrayList<Gift> items) {
		if (items != null) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}
	public void recycleBitmaps() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(context));
		
		MemoryCache cache = loader.getMemoryCache();
		
		for (int i = 0; i < items.size(); i++) {
			// The image uri is the same key RecommendImageListener caches the scaled bitmap under.
			String uri = items.get(i).image;
			Bitmap bitmap = cache.get(uri);
			cache.remove(uri);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	public void clearItems() {
		this.items.clear();
	}
	
	/**
	 * Recycles the bitmaps before clearing, so their uris are still known, then notifies so the
	 * list shows no rows. Unlike ActivityAdapter.release, it keeps context.
	 */
	public void release() {
		recycleBitmaps();
		clearItems();
		notifyDataSetChanged();
		System.gc();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_recommendlistitem, null);
			holder = new RecommendViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.gold = (TextView) convertView.findViewById(R.id.tv_gold);
			convertView.setTag(holder);
			// Set once per inflated row, so reused rows keep it.
			holder.icon.setMinimumHeight(50);
		} else {
			holder = (RecommendViewHolder) convertView.getTag();
		}
		// Resets reused rows so the previous item's picture is not shown while this one loads;
		// CENTER keeps the placeholder at its own size.
		holder.icon.setImageDrawable(placeholder);
		holder.icon.setScaleType(ImageView.ScaleType.CENTER);
		
		Gift item = (Gift) getItem(position);
		holder.name.setText(item.name + "");
		holder.gold.setText("返" + item.returnScore + "金币");
		
		// Gives two decimals and at least one integer digit, so 5.5 shows as 5.50 and 0.456 as
		// 0.46.
		DecimalFormat df = new DecimalFormat("#####0.00");
		holder.price.setText("￥" + df.format(item.price));
		// offShelve is parsed with the given pattern, and the result is read as days, hours and
		// minutes left.
		long live[] = DateUtil.getCountdown(item.offShelve, "yyyy-MM-dd HH:mm:ss");
		// All three at or below zero counts as ended. With zero days only hours and minutes are
		// shown, so {0, 3, 15} gives 3 hours 15 minutes.
		if(live[0] <= 0 && live[1] <= 0 && live[2] <= 0){
			holder.time.setText("活动已结束");
		} else{
			if(live[0] <=0){
				holder.time.setText("剩" + live[1] + "小时" + live[2] + "分");
			} else{
				holder.time.setText("剩" + live[0] + "天" + live[1] + "小时" + live[2] + "分");
			}
		}
		holder.icon.setImageDrawable(placeholder);
		String imageUri = item.image;
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(context));
		
		// The listener keeps the holder, so the bitmap goes onto that holder's icon when loading
		// completes.
		loader.displayImage(imageUri, holder.icon, new RecommendImageListener(this,holder));

		return convertView;

	}

	/**
	 * Static so RecommendImageListener can name it outside the adapter.
	 */
	static class RecommendViewHolder {
		ImageView icon;
		TextView name;
		TextView price;
		TextView gold;
		TextView time;
	}
}
