package com.norrotix.finger.main;

import android.view.View;

import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.framework.http.HttpCallback;
import com.norrotix.finger.userinfo.MyMainFragment;

import org.json.JSONObject;

/**
 * lookmysinfo: stores the "my" counts with the gold, today's gold, the phone credit and the ranking, shows them on
 * the home and my tabs and sets the tab badges. The my tab's badge
 * shows for gifts to accept or unread messages, the search tab's for the "searchhint" flag.
 */
class LookupCallback implements HttpCallback {
	final MainTabActivity activity;

	LookupCallback(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if (json.getInt("reason") != 0) {
				return;
			}
			int gifts = json.optInt(UserPrefs.KEY_MY_GIFT_COUNT);
			int unaccepted = json.optInt(UserPrefs.KEY_MY_GIFT_UNACCEPT);
			int favorites = json.optInt(UserPrefs.KEY_MY_FAVORITE_COUNT);
			int bought = json.optInt(UserPrefs.KEY_MY_BUY_COUNT);
			int unread = json.optInt(UserPrefs.KEY_MY_UNREAD_MESSAGE);
			UserPrefs prefs = activity.userSettings;
			prefs.setInt(UserPrefs.KEY_MY_GIFT_COUNT, gifts);
			prefs.setInt(UserPrefs.KEY_MY_GIFT_UNACCEPT, unaccepted);
			prefs.setInt(UserPrefs.KEY_MY_FAVORITE_COUNT, favorites);
			prefs.setInt(UserPrefs.KEY_MY_BUY_COUNT, bought);
			prefs.setInt(UserPrefs.KEY_MY_UNREAD_MESSAGE, unread);
			prefs.setScore(json.optInt("score"));
			prefs.setInt(UserPrefs.KEY_TODAY_GOLD, json.optInt(UserPrefs.KEY_TODAY_GOLD));
			prefs.setInt(UserPrefs.KEY_CUR_ACCUMULATE, json.optInt(UserPrefs.KEY_CUR_ACCUMULATE));
			prefs.setInt(UserPrefs.KEY_MY_RANKING, json.optInt(UserPrefs.KEY_MY_RANKING));
			activity.myTabHint.setVisibility(unaccepted + unread > 0 ? View.VISIBLE : View.GONE);
			activity.searchTabHint.setVisibility(json.optInt("searchhint") > 0 ? View.VISIBLE : View.GONE);
			MyMainFragment my = (MyMainFragment) activity.fragments.get(MainTabActivity.PAGE_MY);
			if (my != null) {
				my.updateCounts(gifts, unaccepted, favorites, bought, unread);
			}
			MainActivity home = (MainActivity) activity.fragments.get(MainTabActivity.PAGE_MAIN);
			if (home != null) {
				home.updateStats(prefs.getInt(UserPrefs.KEY_TODAY_GOLD), prefs.getScore(),
						prefs.getInt(UserPrefs.KEY_CUR_ACCUMULATE), prefs.getFloat(UserPrefs.KEY_POST_PERCENT),
						prefs.getInt(UserPrefs.KEY_MY_RANKING));
			}
		} catch (Exception e) {
		}
	}
}
