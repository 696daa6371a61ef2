package com.norrotix.finger.goods;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.main.MainTabActivity;

import org.robolectric.RuntimeEnvironment;

/** What a user does on the goods screens that App has no step for. */
final class Goods {
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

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

	/** The view of the current screen that shows the text. */
	static View shown(App app, String text) {
		return find(app.current().getWindow().getDecorView(), text);
	}

	/** Taps what shows the text on the current screen. */
	static App tap(App app, String text) throws Exception {
		return click(app, shown(app, text));
	}

	private static App click(App app, View view) throws Exception {
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		return app.idle(50);
	}

	/** Taps the cell of the list (rows below the fold too) that shows the text. */
	static App tap(App app, int listId, String text) throws Exception {
		ListView list = (ListView) app.view(listId);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = find(adapter.getView(i, null, list), text);
			if (view != null) {
				return click(app, view);
			}
		}
		throw new AssertionError("no cell shows " + text);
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

	/** Scrolls the list back to its top, drags it well down and lets go, as a user pulls to refresh. */
	static App pull(App app, int listId) throws Exception {
		ListView list = (ListView) app.view(listId);
		for (int i = 0; i < 50 && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0); i++) {
			list.scrollListBy(-list.getHeight() / 2);
			app.idle(20);
		}
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int i = 1; i <= 20; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + i * 60, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, 100, 1210, 0));
		return app.idle(50);
	}
}
