/*
 * Reaches the activity list through the home banner and checks row texts, row targets and loading
 * of a last page that holds one item. home opens the main tabs as a guest. banner finds the
 * gallery item whose outClassName names the wanted screen and taps it. position turns an activity
 * id into a list position, and row uses it to collect that row's visible texts.
 */
package com.norrotix.finger.flexible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.WebActivity;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.main.MainTabActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FlexibleActivityTest {
	static App home() throws Exception {
		UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
		prefs.markNotFirst();
		prefs.setMainTeachOpen(false);
		prefs.setBoolean("shopperteachopen", false);
		return App.open(MainTabActivity.class, null);
	}

	/** Taps the home banner (lookad) whose target is the screen, as a user reaches the activity screens. */
	static App banner(App app, Class<?> screen) throws Exception {
		AdapterView<?> gallery = (AdapterView<?>) app.view(R.id.gallery);
		// A one-element array lets the lambda store the found index, since captured locals must be
		// effectively final.
		int[] at = {-1};
		app.until(() -> {
			// The scan stops at the first gallery item that is not an Award, and a later match
			// overwrites an earlier one.
			for (int i = 0; i < gallery.getCount() && gallery.getAdapter().getItem(i) instanceof AwardParser.Award; i++) {
				if (screen.getName().equals(((AwardParser.Award) gallery.getAdapter().getItem(i)).outClassName)) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		});
		return app.item(R.id.gallery, at[0]).until(() -> app.current().getClass() == screen);
	}

	/** The list position of the activity with that id. */
	static int position(App app, String id) {
		ActivityAdapter adapter = ((FlexibleActivity) app.current()).adapter;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (id.equals(((AwardParser.Award) adapter.getItem(i)).id)) {
				// Adding 1 skips the header row, so the result is a ListView position, not an
				// adapter index.
				return i + 1;
			}
		}
		throw new AssertionError("no row " + id);
	}

	/** The texts of the activity's row. */
	private static String row(App app, String id) {
		ListView list = (ListView) app.view(R.id.listview);
		StringBuilder out = new StringBuilder();
		collect(list.getAdapter().getView(position(app, id), null, list), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Only visible views are read, and a GONE or INVISIBLE group hides all of its children.
		// Each text is followed by a space, which is why the expected rows end with one.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.append(((TextView) view).getText()).append(' ');
		} else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void listsActivitiesAndOpensTheirTargets() throws Exception {
		App app = banner(home(), FlexibleActivity.class).until("人气100");
		// The row text is passed as the message, so a failure shows the whole row.
		assertTrue(row(app, "act1"), row(app, "act1").startsWith("还剩 "));
		assertEquals("01月01日-02月01日 活动未开始 人气0 ", row(app, "act7"));
		assertEquals("06月01日-06月12日 活动已结束 人气900 ", row(app, "act8"));
		// row 1 (after the header) is the web page of act1, the row of act6 names FlexibleModel2Activity
		app.item(R.id.listview, position(app, "act1"));
		assertEquals(WebActivity.class, app.current().getClass());
		assertEquals("http://www.service.example/h5/activity/newcomer.html", app.current().getIntent().getStringExtra("extra_param"));
		app.back().item(R.id.listview, position(app, "act6"));
		assertEquals(FlexibleModel2Activity.class, app.current().getClass());
		assertEquals("act6", ((AwardParser.Award) app.current().getIntent()
				.getSerializableExtra("extra_param")).id);
	}

	@Test
	public void loadsTheLastPartialPage() throws Exception {
		App app = home();
		// Rounds the count down to a multiple of 10 and adds 11. For example, 23 gives 20 + 11 =
		// 31: three full pages and a last page of one. The result always exceeds the current
		// count, so at least one row is added.
		int all = Backend.list("activities").length() / 10 * 10 + 11; // a last page of one
		for (int i = Backend.list("activities").length(); i < all; i++) {
			// Each added row is current until 2099 and targets a web page, so it looks like any
			// other activity.
			Backend.list("activities").put(new JSONObject().put("id", "more" + i).put("name", "更多" + i).put("type", "activity")
					.put("startdate", "2024-01-01").put("enddate", "2099-12-31").put("outclassname", "http://www.service.example/x.html")
					.put("picture", Backend.img("more" + i)));
		}
		// Each poll scrolls to the last row so the next page loads, and polling stops once the
		// adapter holds every activity.
		banner(app, FlexibleActivity.class).until(() -> {
			ListView list = (ListView) app.view(R.id.listview);
			list.setSelection(list.getAdapter().getCount() - 1);
			return ((FlexibleActivity) app.current()).adapter.getCount() == all;
		});
	}
}
