/*
 * Reads the keywordlist array from the hot-keyword response and passes it to buildHotKeywords. A
 * failed request does nothing. A parse error, or an exception thrown while building, is only
 * printed.
 */
package com.norrotix.finger.search;

import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class KeywordListCallback implements HttpCallback {

	final SearchListActivity activity;
	
	KeywordListCallback(SearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {

	}

	@Override
	public void onSuccess(String content) {
		
    	try {
			JSONObject resp = new JSONObject(content);
			JSONArray arr = resp.getJSONArray("keywordlist");
			activity.buildHotKeywords(arr);
		} catch (Exception e) {
			e.printStackTrace();
		}
        

	}

}
