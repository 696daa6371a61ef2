/*
 * Receives keyword suggestions for SearchListActivity's typed text. Both paths end the list's
 * loading state and call refreshHistory. On success the keywords array is copied into a string
 * list, which replaces the history adapter's keywords.
 */
package com.norrotix.finger.search;

import java.util.ArrayList;

import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class KeywordCallback implements HttpCallback {

	final SearchListActivity activity;
	
	KeywordCallback(SearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		
		activity.refreshHistory();
		activity.listView.onLoadComplete();
		
	}

	@Override
	public void onSuccess(String content) {
		activity.listView.onLoadComplete();
		try {
			// Keywords replace the history adapter's list. A JSON error shows the existing
			// history again, as on failure.
			JSONObject resp = new JSONObject(content);
			JSONArray arr = resp.getJSONArray("keywords");

			ArrayList<String> words = new ArrayList<String>();
			for (int i = 0; i < arr.length(); i++) {
				words.add(arr.getString(i));
			}
			// The adapter is updated and notified before refreshHistory runs, so the refresh sees
			// the new keywords.
			activity.historyAdapter.setKeywords(words);
			activity.historyAdapter.notifyDataSetChanged();
			
			activity.refreshHistory();
			
		} catch (JSONException e) {
			activity.refreshHistory();
		}

	}

}
