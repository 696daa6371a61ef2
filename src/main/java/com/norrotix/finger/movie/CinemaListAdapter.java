/*
 * Backs a list of cinemas, showing each cinema's name and address in a two-text row. Callers grow
 * the list with addCinemas or empty it with clearCinemas, and both notify the list view so it
 * queries getCount and getView again. getView recycles rows through a ViewHolder kept as the row's
 * tag, so findViewById runs only when a row is first inflated.
 */
package com.norrotix.finger.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.CinemaParser;

import java.util.ArrayList;

/**
 * The Class CinemaListAdapter.
 */
public class CinemaListAdapter extends BaseAdapter {

	/** The context. */
	private Context context;
	
	/**
	 * Owned by this adapter and appended to, never replaced, so pages added one after another keep
	 * their order.
	 */
	private ArrayList<CinemaParser.Cinema> cinemas = new ArrayList<CinemaParser.Cinema>();
	
	/**
	 * Instantiates a new cinema list adapter.
	 *
	 * @param context the context
	 */
	public CinemaListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 添加影院列表
	 *
	 * @param lists the lists
	 */
	public void addCinemas(ArrayList<CinemaParser.Cinema> lists) {
		// A null list adds nothing, but the list is still told to refresh.
		if (lists != null) {
			cinemas.addAll(lists);
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * 清空影院列表
	 */
	public void clearCinemas() {
		cinemas.clear();
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return cinemas.size();
	}

	@Override
	public Object getItem(int position) {
		return cinemas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids move when the list is cleared and refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_film_listitem, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.addrText = (TextView) convertView.findViewById(R.id.tv_addr);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CinemaParser.Cinema cinema = (CinemaParser.Cinema) getItem(position);
		// Joining with "" turns a null name into the text "null" instead of passing null to
		// setText; the address line below does the same.
		holder.nameText.setText("" + cinema.name);
		holder.addrText.setText("" + cinema.address);
		
		return convertView;
	}
	
	/**
	 * The Class ViewHolder.
	 */
	class ViewHolder {
		
		/** The name text. */
		TextView nameText;
		
		/** The addr text. */
		TextView addrText;
	}
}
