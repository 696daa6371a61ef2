/*
 * Tests the screen that shows one activity from the activities list of FlexibleActivity, driving
 * the app and checking the fake server's records. The position and openActivity helpers find an
 * activity by its id, scrolling the list down until it has loaded, and tap it. One test claims the
 * free credit of act9, checks that the server grants it only once and that the claim button is
 * then inert, and tries the share and right-hand icons; the other checks that an activity's target
 * opens a screen or a web page, not a credit.
 */
package com.norrotix.finger.award;

import static com.norrotix.finger.fee.GoldFeeExchargeActivityTest.signedIn;
import static com.norrotix.finger.fee.GoldFeeExchargeActivityTest.untilToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.ShareDialog;
import com.norrotix.finger.common.WebActivity;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.fee.FluxExchargeActivity;
import com.norrotix.finger.fee.RechargeActivity;
import com.norrotix.finger.flexible.FlexibleActivity;
import com.norrotix.finger.main.MainTabActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AwardDetailActivityTest {
	/** The position of the activity with that id in the activities list, scrolling down to load it; 0 until then. */
	private static int position(App app, String id) {
		ListView list = (ListView) app.view(R.id.listview);
		// Starts at 1, so the first row is never matched and 0 can stand for not found; null items
		// are skipped before the cast.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item != null && id.equals(((AwardParser.Award) item).id)) {
				return i;
			}
		}
		// Selecting the last row scrolls to the bottom so that the next call may find the activity
		// among the newly loaded rows.
		list.setSelection(list.getAdapter().getCount() - 1);
		return 0;
	}

	/** Taps the activity with that id in the activities list. */
	public static App openActivity(App app, String id) throws Exception {
		// Repeats the search, and so the scrolling, until the activity has loaded; only then is
		// its position looked up again for the tap.
		app.until(() -> position(app, id) > 0);
		return app.item(R.id.listview, position(app, id));
	}

	public static App activities() throws Exception {
		return signedIn(FlexibleActivity.class, null).until("人气100");
	}

	@Test
	public void claimsTheFreeCreditOnce() throws Exception {
		App app = openActivity(activities(), "act9").until("新用户免费领话费").until("立即领取");
		app.click(R.id.tv_shake);
		untilToast(app, "领取奖品成功").until("已领取");
		// Claiming act9 adds 5 to the user's totalrecharge on the server.
		assertEquals(5, Backend.user("13800000000").getInt("totalrecharge"));
		app.back();
		openActivity(app, "act9").until("已领取");
		// With no click listener left, the claimed activity can't be claimed again from the
		// screen.
		assertEquals(false, app.view(R.id.tv_shake).hasOnClickListeners());
		app.click(R.id.iv_right);
		assertEquals(ShareDialog.class, app.current().getClass());
		app.back().click(R.id.iv_right1);
		assertEquals(MainTabActivity.class, app.current().getClass());
	}

	@Test
	public void opensTheScreenOrTheWebPageItNames() throws Exception {
		App app = openActivity(activities(), "act11").until("话费自助充值").click(R.id.tv_shake);
		assertEquals(RechargeActivity.class, app.current().getClass());
		app.until("话费充值");
		assertEquals("https://wvs.m.taobao.com/?spm=a1z15730549310023&pid=YOUR_PID",
				shadowOf((WebView) app.view(R.id.webView)).getLastLoadedUrl());
		app.click(R.id.iv_left);
		assertEquals(AwardDetailActivity.class, app.current().getClass());
		// Parsing the server's act9 into a new JSONObject gives a separate copy, so setting
		// innerclassname to a web address leaves the stored activity as it was.
		JSONObject web = new JSONObject(Backend.find("activities", "id", "act9").toString()).put("innerclassname", "http://www.service.example/h5/fee.html");
		app = signedIn(AwardDetailActivity.class, new Intent().putExtra("extra_param", AwardParser.parse(web)));
		app.click(R.id.tv_shake);
		assertEquals(WebActivity.class, app.current().getClass());
		// The web-page target grants no credit, so totalrecharge stays absent and optInt gives 0.
		assertEquals(0, Backend.user("13800000000").optInt("totalrecharge"));
	}
}
