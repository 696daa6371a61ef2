package com.norrotix.finger.goods;

import android.widget.ListView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.main.MainTabActivity;

import org.robolectric.RuntimeEnvironment;

/** What a user does on the goods screens that App has no step for. */
final class Goods {
	/** Taps an entry of the shopping tab, as a user who has seen the first-run guides reaches it. */
	static App entry(int entryId) throws Exception {
		UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
		prefs.markNotFirst();
		prefs.setMainTeachOpen(false);
		prefs.setBoolean(UserPrefs.KEY_SHOPPER_TEACH_OPEN, false);
		App app = App.open(MainTabActivity.class, null).click(R.id.radio3);
		app.until(() -> app.current().findViewById(entryId) != null && app.current().findViewById(entryId).isShown());
		return app.click(entryId);
	}

	/** Scrolls the list to its last row, as a user flings to the end. */
	static App end(App app, int listId) throws Exception {
		ListView list = (ListView) app.view(listId);
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
			app.idle(20);
		}
		return app;
	}
}
