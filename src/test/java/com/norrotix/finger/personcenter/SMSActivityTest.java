/*
 * Covers the message list of the fifth tab. Opening an unread message shows its text, reports it
 * read to the server, and the unread mark is gone on return. An account with no messages sees the
 * empty view.
 */
package com.norrotix.finger.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SMSActivityTest {
	@Test
	public void opensAMessageAndReportsItRead() throws Exception {
		App.signIn("13800000000");
		App app = App.open(MainTabActivity.class, null).click("layout_radio5").click("view_mysms");
		app.until(() -> app.current() instanceof SMSActivity).until("兑换成功");
		assertTrue(app.text().contains("未读"));
		app.item(R.id.listView, 2); // after the pull header: 兑换成功, then 欢迎 (unread)
		assertEquals(SMSDetailActivity.class, app.current().getClass());
		// Both waits are needed: the detail text appears on screen, while the server's state 1 for
		// m1 only arrives after the read report has been sent.
		app.until("欢迎使用，签到即可领取金币。").until(() -> Backend.find("messages", "messageid", "m1").optInt("state") == 1);
		app.click(R.id.iv_left);
		assertFalse(app.text().contains("未读"));
	}

	@Test
	public void noMessagesShowsTheEmptyView() throws Exception {
		App.signIn("13900000000");
		App app = App.open(MainTabActivity.class, null).click("layout_radio5").click("view_mysms").until("暂无数据");
		// The adapter holds no rows, which matches the empty view.
		assertEquals(0, ((SMSActivity) app.current()).adapter.getCount());
	}
}
