/*
 * Backs a list of gift records, one row per record, showing a masked account, the gift name, the
 * location and the time received. addRecords appends records after the existing ones and refreshes
 * the list. clearRecords empties the backing list.
 */
package com.norrotix.finger.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.GiftRecordParser.GiftRecord;
import com.norrotix.finger.framework.net.DateUtil;

import java.util.ArrayList;

public class DialogGameAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GiftRecord> records = new ArrayList<GiftRecord>();

	public DialogGameAdapter(Context context) {
		this.context = context;
	}

	/**
	 * A null list is ignored and does not trigger a refresh.
	 */
	public void addRecords(ArrayList<GiftRecord> items) {
		if (items != null) {
			records.addAll(items);
			notifyDataSetChanged();
		}
	}

	public void clearRecords() {
		records.clear();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// Recycled rows are reused as they are; every text view is set again below, so no text
		// from an earlier record remains.
		if (contentView == null) { // 未曾创建过的产生下一个条目时
			contentView = LayoutInflater.from(context).inflate(
					R.layout.view_dialoggame_listview, null);
		}

		TextView accountView = (TextView) contentView
				.findViewById(R.id.tv_account);
		TextView awardView = (TextView) contentView.findViewById(R.id.tv_award);
		TextView addrView = (TextView) contentView.findViewById(R.id.tv_addr);
		TextView timeView = (TextView) contentView.findViewById(R.id.tv_time);

		GiftRecord data = (GiftRecord) getItem(position);
		// An 11-character account keeps its first 7 characters and shows "****" for the last four.
		// Accounts of four characters or fewer are left blank.
		if (data.account.length() > 4) {
			accountView.setText(data.account.substring(0,
					data.account.length() - 4)
					+ "****");
		} else {
			accountView.setText("");
		}
		// Concatenating with an empty string makes a null gift name or location appear as the text
		// null.
		awardView.setText("" + data.giftName);
		addrView.setText("" + data.location);
		// gotTime is parsed in yyyy-MM-dd HH:mm:ss form and shown without the seconds.
		timeView.setText(""
				+ DateUtil.reformatDate(data.gotTime, "yyyy-MM-dd HH:mm:ss",
						"yyyy-MM-dd HH:mm"));
		return contentView;
	}
}
