/*
 * Walks the address picker through province, city and district, and checks that it finishes with
 * the joined names in the "return_value" result extra. names reads whichever level the list
 * currently shows.
 */
package com.norrotix.finger.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddrActivityTest {
	/**
	 * Joins the first element of every StringPair in the list with spaces, so a whole level can be
	 * compared as one string.
	 */
	private static String names(App app) {
		ListView list = (ListView) app.view(R.id.listview);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(((com.norrotix.finger.common.prefs.StringPair) list.getAdapter().getItem(i)).first).append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void picksProvinceCityAndDistrict() throws Exception {
		App app = App.open(AddrActivity.class, null);
		Activity picker = app.current();
		assertEquals("北京市 广东省 浙江省", names(app));
		// Index 1 on the first level is 广东省, and tapping it replaces the list with that province's
		// cities.
		app.item(R.id.listview, 1);
		assertEquals("广州市 深圳市 东莞市", names(app));
		app.item(R.id.listview, 1);
		assertEquals("南山区 福田区", names(app));
		app.item(R.id.listview, 0);
		// The picker is still current and finishing, so the last tap opened no new screen.
		assertEquals(picker, app.current());
		assertEquals(true, picker.isFinishing());
		assertEquals("广东省深圳市南山区", shadowOf(picker).getResultIntent().getStringExtra("return_value"));
	}

	@Test
	public void cityWithoutDistrictsReturnsAtOnce() throws Exception {
		App app = App.open(AddrActivity.class, null);
		Activity picker = app.current();
		// Index 2 on the city level is 东莞市, which has no districts, so two taps finish with only
		// province and city.
		app.item(R.id.listview, 1).item(R.id.listview, 2);
		assertEquals(true, picker.isFinishing());
		assertEquals("广东省东莞市", shadowOf(picker).getResultIntent().getStringExtra("return_value"));
	}
}
