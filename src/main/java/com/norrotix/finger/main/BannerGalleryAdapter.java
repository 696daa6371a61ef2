/*
 * Supplies full-size image views for a Gallery banner from a list of ValueHolder items. Each item
 * shows either a local drawable or a remote image loaded from the URL in its key field. The
 * drawable is used when count holds a nonzero resource id. addItems notifies the gallery itself,
 * while addItem and clearItems leave that to the caller.
 */
package com.norrotix.finger.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.norrotix.finger.common.model.ValueHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class BannerGalleryAdapter extends BaseAdapter {

	private ArrayList<ValueHolder> items = new ArrayList<ValueHolder>();
	private Context context;

	public BannerGalleryAdapter(Context context) {
		this.context = context;
	}

	public void addItems(ArrayList<ValueHolder> list) {
		if (list != null) {
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void addItem(ValueHolder item) {
		if (item != null) {
			items.add(item);
		}
	}

	public void clearItems() {
		this.items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// Recycled views are reused as they are. Only new views get FILL_PARENT size and FIT_XY
		// scaling, which stretches the image to fill the item.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(parent.getContext());
			Gallery.LayoutParams lp = new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT,
					Gallery.LayoutParams.FILL_PARENT);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(lp);
		}
		ValueHolder item = (ValueHolder) getItem(index);

		// a local drawable resource wins over the remote image
		if (item.count != 0) {
			// A nonzero count is passed straight to getDrawable as a resource id.
			imageView.setImageDrawable(context.getResources().getDrawable(
					item.count));
		} else {
			ImageLoader loader = ImageLoader.getInstance();
			// If nothing has set up the shared loader yet, it is initialised with the default
			// configuration.
			if (!loader.isInited()) {
				loader.init(ImageLoaderConfiguration.createDefault(context));
			}
			loader.displayImage(item.key, imageView);
		}

		return imageView;
	}
}
