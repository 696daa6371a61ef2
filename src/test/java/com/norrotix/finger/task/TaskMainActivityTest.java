/*
 * Tests the task list reached from the home tab: the order and states of its eleven tasks,
 * claiming a finished task's reward, server refusals, and the screen each task's button starts.
 * Claiming adds gold on the backend, and the claim survives leaving and reopening the list.
 * tasks() opens the list and waits until all eleven tasks have loaded. op() inflates a fresh row
 * for a task by name to read its button as drawn now. takePart() clicks that button and reads the
 * next intent from the current activity's shadow, so the target screen itself never starts.
 */
package com.norrotix.finger.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.ShareDialog;
import com.norrotix.finger.common.model.TaskParser.Task;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.fee.GoldApplyActivity;
import com.norrotix.finger.fee.GoldExchargeActivity;
import com.norrotix.finger.fee.GoldFeeExchargeActivity;
import com.norrotix.finger.fee.GoldFeeExchargeActivityTest;
import com.norrotix.finger.game.RoundGameFragment;
import com.norrotix.finger.goods.GoodsListActivity;
import com.norrotix.finger.main.MainTabActivity;
import com.norrotix.finger.search.WebShopActivity;
import com.norrotix.finger.shake.ShakeMainActivity;
import com.norrotix.finger.userinfo.LoginActivity;
import com.norrotix.finger.userinfo.RegisterActivity;
import com.norrotix.finger.userinfo.UpdatePwdActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class TaskMainActivityTest {
	private static TaskListAdapter tasks(App app) throws Exception {
		// The count of 11 is the full list for this account, so callers never see a half-loaded
		// adapter.
		app.click(R.id.view_task).until(() -> ((TaskMainActivity) app.current()).adapter.getCount() == 11);
		return ((TaskMainActivity) app.current()).adapter;
	}

	/** The row's button as the list builds it. */
	private static TextView op(App app, TaskListAdapter adapter, String taskName) {
		TaskMainActivity screen = (TaskMainActivity) app.current();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (taskName.equals(((Task) adapter.getItem(i)).taskName)) {
				// A null convertView makes the adapter build a new row from the item's current
				// state, so claimed or changed tasks show their latest text.
				return (TextView) adapter.getView(i, null, screen.listView).findViewById(R.id.tv_op);
			}
		}
		// A missing task name fails the test here, rather than producing a null button.
		throw new AssertionError("no task " + taskName);
	}

	/** Taps the row's button; the screen it starts, before it opens. */
	private static Intent takePart(App app, TaskListAdapter adapter, String taskName) {
		op(app, adapter, taskName).performClick();
		return shadowOf(app.current()).getNextStartedActivity();
	}

	@Test
	public void claimsARewardThatStaysClaimed() throws Exception {
		App app = GoldFeeExchargeActivityTest.home("13800000000");
		TaskListAdapter adapter = tasks(app);
		String order = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			order += ((Task) adapter.getItem(i)).state;
		}
		// Each task's state joined in list order, so any change in either the order or a single
		// state breaks the match.
		assertEquals("11111000200", order);
		assertEquals("已领取", op(app, adapter, "t_register").getText().toString());
		// A claimed row's button has no click listener at all, not merely different text.
		assertFalse(op(app, adapter, "t_register").hasOnClickListeners());
		op(app, adapter, "t_shake").performClick();
		app.until(() -> "已成功领取10".equals(app.toast()));
		assertEquals("已领取", op(app, adapter, "t_shake").getText().toString());
		// The seeded 1200 gold plus the 10 from t_shake gives 1210.
		assertEquals(1210, Backend.user("13800000000").getInt("score"));
		app.click(R.id.iv_left);
		// Going back and reopening builds a new adapter from the server, so the claimed state must
		// come from there.
		adapter = tasks(app);
		assertEquals("已领取", op(app, adapter, "t_shake").getText().toString());
	}

	/** The server refuses a reward already claimed (here from another device meanwhile) and one not yet earned. */
	@Test
	public void claimsRefused() throws Exception {
		App app = GoldFeeExchargeActivityTest.home("13800000000");
		TaskListAdapter adapter = tasks(app);
		// A claim record is added behind the screen's back, so the screen still offers t_draw but
		// the server answers that it is already claimed.
		Backend.list("taskclaims").put(new JSONObject().put("account", "13800000000").put("taskname", "t_draw"));
		op(app, adapter, "t_draw").performClick();
		app.until(() -> "奖励已领取".equals(app.toast()));
		// Removing the first buy order means the server no longer counts t_buy as done.
		Backend.list("buyorders").remove(0);
		op(app, adapter, "t_buy").performClick();
		app.until(() -> "任务还没完成".equals(app.toast()));
		// Neither refused claim changes the score.
		assertEquals(1200, Backend.user("13800000000").getInt("score"));
	}

	@Test
	public void takingPartOpensEachTaskScreen() throws Exception {
		UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
		prefs.setExperience(false);
		App app = GoldFeeExchargeActivityTest.home("13800000000");
		// The account is cleared only after the home screen has opened, so the task list loads as
		// a guest and t_register offers to take part.
		prefs.setAccount("");
		TaskListAdapter adapter = tasks(app);
		assertEquals("立即参与", op(app, adapter, "t_register").getText().toString());
		// Task name paired with the screen its button should start; as a guest, t_mdfpassword and
		// t_net both go to login.
		Object[][] screens = {{"t_buy", GoldApplyActivity.class}, {"t_exchange", GoldExchargeActivity.class},
				{"t_recharge", GoldFeeExchargeActivity.class}, {"t_draw", RoundGameFragment.class},
				{"t_register", RegisterActivity.class}, {"t_shake", ShakeMainActivity.class},
				{"t_mdfpassword", LoginActivity.class}, {"t_net", LoginActivity.class}};
		for (Object[] screen : screens) {
			assertEquals(((Class<?>) screen[1]).getName(), takePart(app, adapter, (String) screen[0]).getComponent().getClassName());
		}
		// The login redirects leave this toast behind.
		assertEquals("请先登录", app.toast());
		Intent share = takePart(app, adapter, "t_share");
		assertEquals(ShareDialog.class.getName() + " type_softshare", share.getComponent().getClassName() + " " + share.getStringExtra("extra_type"));
		Intent signIn = takePart(app, adapter, "t_signin10");
		assertEquals(MainTabActivity.PAGE_MAIN, signIn.getStringExtra(MainTabActivity.EXTRA_PAGE));
		// The flags must equal CLEAR_TOP exactly, so no other flag may be set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, signIn.getFlags());
		Intent dynamic = takePart(app, adapter, "t_dynamic");
		assertEquals(GoodsListActivity.class.getName() + " type_ninenine", dynamic.getComponent().getClassName() + " " + dynamic.getStringExtra("extra_type"));

		// Restoring the account without reloading the list changes where the two login-gated tasks
		// lead, so that check happens at click time.
		prefs.setAccount("13800000000");
		assertEquals(UpdatePwdActivity.class.getName(), takePart(app, adapter, "t_mdfpassword").getComponent().getClassName());
		Intent net = takePart(app, adapter, "t_net");
		assertEquals(WebShopActivity.class.getName() + " http://www.shop.example/brandmall.html",
				net.getComponent().getClassName() + " " + net.getStringExtra("extra_param"));
		// With every class name pointing at a screen that does not exist, the start fails and the
		// list reports it as a toast.
		for (int i = 0; i < adapter.getCount(); i++) {
			((Task) adapter.getItem(i)).activityClassName = "com.norrotix.finger.NoSuchScreen";
		}
		takePart(app, adapter, "t_dynamic");
		assertEquals("界面启动失败", app.toast());
	}
}
