/*
 * Handles a tap on a suggested keyword. It logs a MobclickAgent event with the word and the
 * session location, puts the word in the search box, then runs the search by clicking the search
 * button in code.
 */
package com.norrotix.finger.search;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

class KeywordClickListener implements View.OnClickListener {

	final SearchListActivity activity;
	
	KeywordClickListener(SearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		String word = (String) v.getTag();
		Map<String , String> map = new HashMap<String, String>();
		map.put("key", word);
		map.put("location", activity.userSession.getLocation());
		
		MobclickAgent.onEvent(activity, "event_searchkey", map);
		
		// Appending an empty string turns a null tag into the text "null" instead of passing null.
		activity.searchInput.setText(word + "");
		activity.searchButton.performClick();
    	
	}

}
