/*
 * List adapter for order records that shows order number, product, gold, time and state in each
 * row. addItems appends rows and clearItems empties the list, and getView reuses row views through
 * a holder kept in the view tag. Fixed placeholder texts replace a missing product name and a
 * negative score.
 */
package com.norrotix.finger.fee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.OrderParser;

import java.util.ArrayList;

public class GoldReturnListAdapter extends BaseAdapter {

	/**
	 * Caches the five text views of a row so that reused rows need no lookups.
	 */
	class GoldReturnViewHolder {
		TextView orderNumView;
		TextView nameView;
		TextView goldView;
		TextView timeView;
		TextView stateView;
	}

	private ArrayList<OrderParser.Order> items;

	private Context context;

	public GoldReturnListAdapter(Context context) {
		items=new ArrayList<OrderParser.Order>();
		this.context = context;

	}

	/**
	 * A null argument adds nothing, but the list is still notified.
	 */
	public void addItems(ArrayList<OrderParser.Order> items){
		if(items!=null){
			this.items.addAll(items);
		}
		this.notifyDataSetChanged();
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
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoldReturnViewHolder viewHolder = null;
		View layout = null;
		// A null convertView means a new layout is inflated and a holder is bound to its tag;
		// otherwise the stored holder is reused.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			layout = inflater.inflate(R.layout.view_goldreturn_listitem, null);
			viewHolder = new GoldReturnViewHolder();
			viewHolder.orderNumView = (TextView) layout.findViewById(R.id.tv_ordernum);
			viewHolder.nameView = (TextView) layout.findViewById(R.id.tv_name);
			viewHolder.goldView = (TextView) layout.findViewById(R.id.tv_gold);
			viewHolder.timeView = (TextView) layout.findViewById(R.id.tv_time);
			viewHolder.stateView = (TextView) layout.findViewById(R.id.tv_state);
			layout.setTag(viewHolder);
		} else {
			layout = convertView;
			viewHolder = (GoldReturnViewHolder) layout.getTag();
		}
		OrderParser.Order oi=(OrderParser.Order)getItem(position);
		viewHolder.orderNumView.setText(""+oi.orderNo);
		// A null or empty product shows a fixed placeholder instead of a blank name.
		if(oi.product==null||oi.product.length()==0){
			viewHolder.nameView.setText("\u5BA1\u6838\u901A\u8FC7\u540E\u663E\u793A");
		}else{
			viewHolder.nameView.setText(""+oi.product);
		}
		
		viewHolder.timeView.setText(""+oi.applyTime);
		viewHolder.stateView.setText(""+oi.state);
		// A negative score shows a fixed placeholder, and zero or more is shown as the number; for
		// example, -1 gives the placeholder and 0 shows 0.
		if(oi.score<0){
			viewHolder.goldView.setText("\u6838\u7B97\u4E2D");
		}else{
			viewHolder.goldView.setText(""+oi.score);
		}
		return layout;
	}

}
