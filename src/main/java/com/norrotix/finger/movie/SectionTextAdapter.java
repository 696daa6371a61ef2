/*
 * Backs a sectioned list of plain strings. addItem appends a section header and records its index,
 * and appendItems adds ordinary rows after it. getView styles each row as a header or a normal row
 * by checking those recorded indexes. Headers and rows share one flat list, so each header must be
 * added before its rows for the sections to line up.
 */
package com.norrotix.finger.movie;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrotix.finger.R;

import java.util.ArrayList;

public class SectionTextAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> items;
	private ArrayList<Integer> headerPositions;

	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_HEADER = 1;
	private static final int TYPE_FOOTER = 2;

	public SectionTextAdapter(Context context) {
		items = new ArrayList<String>();
		headerPositions = new ArrayList<Integer>();
		this.context = context;
	}

	public void appendItems(ArrayList<String> cinemaList) {
		if (cinemaList != null) {
			items.addAll(cinemaList);
		}
		this.notifyDataSetChanged();
	}

	public void addItem(String item, boolean refresh) {
		// The header's index is the list size taken before the add: with 5 items already present,
		// the new header lands at index 5.
		headerPositions.add(items.size());
		items.add(item);

		if (refresh)
			this.notifyDataSetChanged();
	}


	public boolean isHeaderPosition(int position){
		if(this.headerPositions.contains(position))
			return true;
		else
			return false;
	}
	
	@Override
	public int getItemViewType(int position) {
		if (headerPositions.contains(position)) {
			return TYPE_HEADER;
		}

		return TYPE_NORMAL;
	}

	@Override
	public int getViewTypeCount() {
		// Two matches the only values getItemViewType returns, header and normal, so recycled
		// views stay apart by type.
		return 2;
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
		int viewType = getItemViewType(position);
		TextView view = (TextView) convertView;
		Resources res = context.getResources();
		// A recycled convertView already carries its type's styling, because the list hands back
		// only views of the same type, so only the text is reset below.
		if (convertView == null) {
			switch (viewType) {
			case TYPE_NORMAL:
				view = new TextView(context);
				view.setTextSize(15);
				view.setPadding(15, 15, 15, 15);
				view.setBackgroundColor(res.getColor(R.color.white));
				view.setTextColor(res.getColor(R.color.gray_90));
				break;
			case TYPE_HEADER:
				view = new TextView(context);
				view.setTextSize(13);
				view.setPadding(15, 9, 15, 5);
				view.setBackgroundColor(res.getColor(R.color.gray_e4));
				view.setTextColor(res.getColor(R.color.gray_5d));
				break;
			default:
				view = new TextView(context);
				break;
			}
		}

		view.setText("" + items.get(position));
		return view;
	}

}
