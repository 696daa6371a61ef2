/*
 * Reacts to edits of SearchListActivity's search box. beforeTextChanged copies the old text into a
 * buffer, so onTextChanged can ignore notifications that leave the text unchanged. When the text
 * becomes blank, the button turns into cancel, and keywords and goods are cleared before history
 * is refreshed. Other text turns the button back into search, resets paging and requests
 * suggestions.
 */
package com.norrotix.finger.search;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrotix.finger.R;

class SearchTextWatcher implements TextWatcher {
	
	final SearchListActivity activity;
	
	private StringBuffer buffer;
	
	SearchTextWatcher(SearchListActivity activity) {
		this.activity = activity;
		buffer = new StringBuffer();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		buffer.delete(0, buffer.length());
		buffer.append(s);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.updateDeleteButton();
		// The delete button is updated on every call, even when the text did not change.
		if (!buffer.toString().equals(s.toString())) {
			if (activity.searchInput.getText().toString().trim().length() == 0) {
				activity.searchButton.setText(activity.getResources().getString(R.string.cancel));
				activity.historyAdapter.clearKeywords();
				
				activity.goodsAdapter.clear();
				activity.refreshHistory();
			} else {
				activity.searchButton.setText(activity.getResources().getString(R.string.search));
				activity.pageIndex = 0;
				activity.totalCount = 0;
				activity.requestSuggestions();
			}
		}
	}

}
