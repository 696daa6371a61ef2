/*
 * Keeps its own list of messages and shows each as a row with title, date and an unread marker;
 * the owning screen feeds it through addItems, removeItem and clearItems.
 */
package com.norrotix.finger.personcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.MessageParser;

import java.util.ArrayList;

public class SmsListAdapter extends BaseAdapter {
	private ArrayList<MessageParser.Message2> items = new ArrayList<MessageParser.Message2>();
	private Context context;

	public SmsListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * A null list is ignored; otherwise items are appended after the current ones, so paging keeps
	 * earlier rows.
	 */
	public void addItems(ArrayList<MessageParser.Message2> list) {
		if (list != null) {
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Passing false for notify lets a caller remove several messages and redraw once.
	 */
	public void removeItem(MessageParser.Message2 message, boolean notify) {
		items.remove(message);

		if (notify) {
			notifyDataSetChanged();
		}
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	/**
	 * The position doubles as the id, so ids shift after removals.
	 */
	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when no recycled view is offered; recycled rows are rebound below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_smslistitem, null);
		}

		TextView titleView = (TextView) convertView.findViewById(R.id.tv_title);
		TextView titleHintView = (TextView) convertView.findViewById(R.id.tv_title_hint);
		TextView timeView = (TextView) convertView.findViewById(R.id.tv_time);

		MessageParser.Message2 message = (MessageParser.Message2) getItem(position);

		titleView.setText("" + message.title);
		timeView.setText("" + message.msgDate);
		// 未读消息显示提示
		if (message.state == 0) {
			titleHintView.setVisibility(View.VISIBLE);
		} else {
			titleHintView.setVisibility(View.GONE);
		}

		return convertView;
	}
}
