/*
 * Pages the gold earnings record and opens the earning rules and the help page. The 13 score
 * entries are added to the backend after the main tabs open but before the record screen loads, so
 * they appear in its first page.
 */
package com.norrotix.finger.fee;

import static com.norrotix.finger.fee.GoldFeeExchargeActivityTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.setting.HelpWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class GoldGetListActivityTest {
	@Test
	public void pagesTheEarningsAndShowsTheRules() throws Exception {
		App app = home("13800000000").click(R.id.radio3);
		for (int i = 0; i < 12; i++) {
			// Adds twelve earnings from 10 to 21 gold and then one spend of 500. The record screen
			// is expected to show 收益 21金币 once it loads.
			Backend.addScore(Backend.user("13800000000"), 10 + i, "分享任务");
		}
		Backend.addScore(Backend.user("13800000000"), -500, "兑换保温杯");
		app.click(R.id.tv_goldRecord).until("收益 21金币");
		ListView list = (ListView) app.view(R.id.listView);
		// The adapter holds 11 rows after the first load and 13 once selecting near the end loads
		// more.
		assertEquals(11, list.getAdapter().getCount());
		list.setSelection(list.getCount() - 2);
		app.until(() -> list.getAdapter().getCount() == 13);
		app.click(R.id.tv_goldGetMethod);
		// The rules open as a dialog fragment tagged "dialog", not as a new activity.
		assertNotNull(((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("dialog"));
		app.click(R.id.btn_right);
		assertEquals(HelpWebActivity.class, app.current().getClass());
	}
}
