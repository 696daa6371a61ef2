/*
 * List adapter for gold earning records. addItems appends rows and clearItems empties the list,
 * and both notify the list view; getView reuses row views through a holder kept in the view tag
 * and fills in type, amount and time.
 */
package com.norrotix.finger.fee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.ScoreRecordParser;
import com.norrotix.finger.framework.net.DateUtil;

import java.util.ArrayList;

public class GoldGetListAdapter extends BaseAdapter {

	/**
	 * Holds the three text views of one row so that reused rows skip findViewById.
	 */
	class GoldGetViewHolder {
		TextView titleView;
		TextView amountView;
		TextView timeView;
	}

	private ArrayList<ScoreRecordParser.ScoreRecord> items;

	private Context context;

	public GoldGetListAdapter(Context context) {
		items=new ArrayList<ScoreRecordParser.ScoreRecord>();
		this.context = context;

	}

	/**
	 * A null list is ignored and nothing is notified; otherwise the rows are added after the
	 * existing ones.
	 */
	public void addItems(ArrayList<ScoreRecordParser.ScoreRecord> items){
		if(items!=null){
			this.items.addAll(items);
			this.notifyDataSetChanged();
		}
	}
	public void clearItems(){
		items.clear();
		this.notifyDataSetChanged();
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
		// The position doubles as the id, so ids change after clearItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoldGetViewHolder viewHolder = null;
		View layout = null;
		// A null convertView means there is no row to reuse, so a new layout is inflated and its
		// holder stored in the tag; otherwise the tag's holder is reused.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			layout = inflater.inflate(R.layout.view_goldget_listtem, null);
			viewHolder = new GoldGetViewHolder();
			viewHolder.titleView = (TextView) layout.findViewById(R.id.tv_method);
			viewHolder.amountView = (TextView) layout.findViewById(R.id.tv_num);
			viewHolder.timeView = (TextView) layout.findViewById(R.id.tv_gettime);
			layout.setTag(viewHolder);
		} else {
			layout = convertView;
			viewHolder = (GoldGetViewHolder) layout.getTag();
		}
		ScoreRecordParser.ScoreRecord si=(ScoreRecordParser.ScoreRecord)getItem(position);
		viewHolder.titleView.setText(""+si.type);
		viewHolder.amountView.setText("\u6536\u76CA "+si.score+"\u91D1\u5E01");
		// Shortens the stored timestamp to minute precision through DateUtil.reformatDate.
		viewHolder.timeView.setText(""+DateUtil.reformatDate(si.gotTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
		return layout;
	}

}
