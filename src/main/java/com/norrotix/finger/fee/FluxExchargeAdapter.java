/*
 * List adapter for Flow entries. addItems appends entries and refreshes the list, and getView
 * binds each entry's score, name and packet image into a recycled row. Rows are inflated once and
 * keep a FluxViewHolder in their tag, so findViewById runs only for new rows. The shared
 * ImageLoader singleton gets a default configuration the first time a row needs it.
 */
package com.norrotix.finger.fee;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.FlowParser.Flow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class FluxExchargeAdapter extends BaseAdapter {

	
	/**
	 * Backing list; an item's position in it also serves as its id.
	 */
	private ArrayList<Flow> items;
	
	
	
	public FluxExchargeAdapter() {
		super();
		items = new ArrayList<Flow>();
	}

	
	
	/**
	 * A null list is ignored and triggers no refresh.
	 */
	public void addItems(ArrayList<Flow> infos) {
		if(infos != null) {
			items.addAll(infos);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Does not call notifyDataSetChanged. A clear followed by addItems is refreshed by addItems.
	 */
	public void clearItems() {
		items.clear();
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
		FluxViewHolder viewHolder;
		Flow data;
		
		if(convertView == null) {

			// Inflated with a null parent, so the layout root's XML layout params are not resolved
			// against the list.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_fluxexcharge, null);
			
			viewHolder = new FluxViewHolder();
			viewHolder.imageView = (ImageView)convertView.findViewById(R.id.imageView);

			viewHolder.goldText = (TextView)convertView.findViewById(R.id.tv_gold);
			viewHolder.timeText = (TextView)convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FluxViewHolder)convertView.getTag();
		}
		data = (Flow)getItem(position);
		
		// Prefixing with "" turns the fields into text; a null name would display as "null".
		viewHolder.goldText.setText("" + data.score);
		viewHolder.timeText.setText(""+data.name);

		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(parent.getContext()));
		}
		// packet is used as the image URI. The loader fills the ImageView asynchronously and
		// caches the result.
		imageLoader.displayImage(data.packet, viewHolder.imageView);
		
		return convertView;
	}
	
	
	
	/**
	 * Holds a row's views so recycled rows skip repeated lookups.
	 */
	class FluxViewHolder {
		ImageView imageView;
		TextView goldText;
		TextView timeText;
	}

}
