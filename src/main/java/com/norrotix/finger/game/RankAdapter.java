/*
 * Adapts a growing list of rank entries for a ranking list. Rows are recycled through convertView
 * and filled with rank, name, location and score. The first three positions get badge backgrounds
 * that are loaded once in the constructor. Entries without a nickname show a masked account
 * instead.
 */
package com.norrotix.finger.game;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.RankParser;

import java.util.ArrayList;

public class RankAdapter extends BaseAdapter {
	/**
	 * Entries only accumulate: addItems is the only method here that changes this list.
	 */
	private ArrayList<RankParser.Rank> items = new ArrayList<RankParser.Rank>();

	private Context context;

	private Drawable firstRankDrawable = null;

	private Drawable secondRankDrawable = null;

	private Drawable thirdRankDrawable = null;

	public RankAdapter(Context context) {
		this.context = context;
		// The three badge drawables are loaded once and shared by every row that shows them.
		firstRankDrawable = context.getResources().getDrawable(R.drawable.rank_num_1);
		secondRankDrawable = context.getResources()
				.getDrawable(R.drawable.rank_num_2);
		thirdRankDrawable = context.getResources().getDrawable(R.drawable.rank_num_3);
	}

	public void addItems(ArrayList<RankParser.Rank> items) {
		// A null list is ignored, and no change notification is sent for it.
		if (items != null) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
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
		View view = convertView;

		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.view_ranking_listitem, null);
		}

		TextView rankTextView = (TextView) view.findViewById(R.id.tv_ranking);
		TextView nameTextView = (TextView) view.findViewById(R.id.tv_name);
		TextView locationTextView = (TextView) view.findViewById(R.id.tv_location);
		TextView scoreTextView = (TextView) view.findViewById(R.id.tv_score);

		RankParser.Rank item = (RankParser.Rank) getItem(position);
		applyRankStyle(rankTextView, position);
		if (item.nickname != null && item.nickname.length() != 0) {
			nameTextView.setText(item.nickname + "");
		} else {
			try {
				// Without a nickname, the account is masked: "13812345678" becomes "138****5678".
				// Accounts shorter than 7 characters throw, and the name is cleared.
				nameTextView.setText(item.account.substring(0, 3) + "****" + item.account.substring(7, item.account.length()));
			} catch (Exception e) {
				nameTextView.setText("");
			}
		}
		// String concatenation turns a null location or score into the text "null" instead of
		// throwing.
		locationTextView.setText(item.location + "");
		scoreTextView.setText(item.scoreTotal + "");

		return view;
	}

	private void applyRankStyle(TextView nameTextView, int position) {

		// Ranks are 1-based, so position 0 shows "1".
		int rank = position + 1;
		nameTextView.setText(rank + "");
		// Positions from 3 up clear the background, because a recycled row may still carry a badge
		// from a top-three row.
		if (position >= 3) {
			nameTextView.setBackgroundDrawable(null);
		} else {
			switch (position) {
			case 0:
				nameTextView.setBackgroundDrawable(firstRankDrawable);
				break;
			case 1:
				nameTextView.setBackgroundDrawable(secondRankDrawable);
				break;
			case 2:
				nameTextView.setBackgroundDrawable(thirdRankDrawable);
				break;
			default:
				break;
			}
		}
		// Padding is set after the background, because setting a background drawable can replace
		// the view's padding with the drawable's own.
		nameTextView.setPadding(4, 4, 8, 4);
	}

}
