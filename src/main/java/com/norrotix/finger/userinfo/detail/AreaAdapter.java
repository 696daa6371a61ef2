/*
 * Keeps one list of strings and one optional icon shared by every row. setData, setKeywords and
 * clearKeywords all replace the list and redraw. setItemIcon applies only to rows bound
 * afterwards.
 */
package com.norrotix.finger.userinfo.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrotix.finger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One name a row, after an optional icon: the areas of ZoomChooseActivity, or the search
 * history and keyword suggestions.
 */
public class AreaAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Starts empty, so getCount is 0 before any setData.
	 */
	private List<String> items = new ArrayList<String>();

	private Drawable itemIcon;

	public AreaAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<String> items) {
		// The caller's list itself is kept. Changing it later without notifyDataSetChanged leaves
		// the list view out of step.
		this.items = items;
		notifyDataSetChanged();
	}

	public void setKeywords(ArrayList<String> keywords) {
		setData(keywords);
	}

	public void clearKeywords() {
		// Uses a new list rather than clearing the current one, which may belong to the caller.
		setData(new ArrayList<String>());
	}

	public String getKeyword(int position) {
		return items.get(position);
	}

	public void setItemIcon(Drawable icon) {
		itemIcon = icon;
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
		// Ids are positions, so they don't follow an item when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent. Recycled rows come back as they were, so the icon and the
			// text are set on every bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.view_listitem_common, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.listitem_common);
		// A null icon removes any left drawable a recycled row still had.
		text.setCompoundDrawablesWithIntrinsicBounds(itemIcon, null, null, null);
		text.setText(items.get(position));
		return convertView;
	}

}
