/*
 * Handles a tap on a tag view: it copies the view's tag into the search box and clicks the search
 * button, as a typed search would.
 */
package com.norrotix.finger.search;

import android.view.View;

class TagClickListener implements View.OnClickListener {

	final SearchListActivity activity;
	
	TagClickListener(SearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		activity.searchInput.setText(tag + "");
		activity.searchButton.performClick();
	}

}
