/*
 * Opens MovieExchargeActivity for a tapped cinema row: it maps the list position to an adapter
 * index, takes that CinemaParser.Cinema from the activity's cinemaAdapter and passes it as the
 * "extra_param" extra.
 */
package com.norrotix.finger.movie;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norrotix.finger.common.model.CinemaParser;

class CinemaItemClickListener implements AdapterView.OnItemClickListener {

	final MovieMainActivity activity;
	
	CinemaItemClickListener(MovieMainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
		Intent intent = new Intent();
		intent.setClass(activity, MovieExchargeActivity.class);
		// positions are shifted by one because of the list header
		CinemaParser.Cinema cinema = (CinemaParser.Cinema) activity.cinemaAdapter.getItem(i-1);
		intent.putExtra("extra_param", cinema);
		activity.startActivity(intent);
	}

}
