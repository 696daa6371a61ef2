/*
 * Tests the task tree opened from the home tab. It covers claiming a completed layer's gold
 * exactly once, refusing a layer already claimed elsewhere, and tapping nodes that show a progress
 * dialog or go to the task list. It also covers the help page and the back button. tree() waits
 * for the layer award label and for the tree view's pending work to reach zero before any touch or
 * check.
 */
package com.norrotix.finger.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.fee.GoldFeeExchargeActivityTest;
import com.norrotix.finger.main.MainTabActivity;
import com.norrotix.finger.setting.HelpWebActivity;
import com.norrotix.finger.task.TaskMainActivity;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class TreeMainActivityTest {
	/** The tree from the home tab as 13800000000 (1200 gold): layer 1 done, its 30 gold claimable. */
	private static App tree() throws Exception {
		App app = GoldFeeExchargeActivityTest.home("13800000000").click(R.id.view_tree);
		// The second wait matters because taps are computed from the view's width and itemWidth,
		// which should not change while items are still pending.
		return app.until("X30").until(() -> ((TreeView) app.view(R.id.treeView)).pendingCount == 0);
	}

	private static String text(App app, int id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	/** Taps the node in row (0 = top layer) and column (1 = left) as the tree draws it. */
	private static void tap(App app, int row, int column, int inRow) throws Exception {
		TreeView tree = (TreeView) app.view(R.id.treeView);
		// Nodes are spread evenly: spacing = (width − w·inRow)/(inRow+1). Column c, counted from
		// 1, starts at spacing·c + w·(c−1). For example, width 400, w 60 and inRow 4 give spacing
		// 32, and column 1's centre is at 32 + 0 + 30 = 62. Rows are taken as 100 px apart.
		int w = tree.itemWidth, spacing = (tree.getWidth() - w * inRow) / (inRow + 1);
		app.touch("treeView", spacing * column + w * (column - 1) + w / 2f, row * 100 + w / 2f);
	}

	@Test
	public void claimsTheLayerGoldOnce() throws Exception {
		App app = tree();
		assertTrue(app.text().contains("新手树\n参与人数：2\n完成人数：0\n我的金币：\n1200\nX30"));
		// 1200 gold plus the layer's 30 gives 1230, and the award label drops to X0.
		app.click(R.id.layout_getaward).until(() -> "1230".equals(text(app, R.id.tv_gold)) && "X0".equals(text(app, R.id.tv_award)));
		// The claim triggers a reload, and its loading dialog must be gone shortly after.
		assertFalse("the reload's loading circle is gone", app.idle(300).text().contains("--- dialog ---"));
		assertEquals(1230, Backend.user("13800000000").getInt("score"));
		// The gold is updated in the local prefs as well as on the backend.
		assertEquals(1230, new UserPrefs(RuntimeEnvironment.getApplication()).getScore());
		assertEquals(1, Backend.of("treeclaims", "13800000000").get(0).getInt("layer"));
		// The idle lets the reload settle. A second claim then meets the next, unfinished layer
		// and shows this dialog.
		app.idle(500).click(R.id.layout_getaward).until("未完成该层所有任务，快去完成任务吧！");
		app.click(R.id.tv_ok);
		assertFalse(app.text().contains("未完成"));
	}

	/** The layer claimed meanwhile elsewhere: the server pays it once and says the next layer isn't done. */
	@Test
	public void aLayerClaimedElsewhereIsNotPaidAgain() throws Exception {
		App app = tree();
		// The claim is recorded after the screen shows X30, so the server must refuse it, and the
		// score stays 1200.
		Backend.list("treeclaims").put(new JSONObject().put("account", "13800000000").put("layer", 1));
		app.click(R.id.layout_getaward).until(() -> "未完成该层所有任务".equals(app.toast()));
		assertEquals(1200, Backend.user("13800000000").getInt("score"));
	}

	@Test
	public void aNodeOpensItsScreen() throws Exception {
		App app = GoldFeeExchargeActivityTest.home("13800000000");
		// Recording layer 1 as claimed before opening makes the tree start at X0.
		Backend.list("treeclaims").put(new JSONObject().put("account", "13800000000").put("layer", 1));
		app.click(R.id.view_tree).until("X0");
		app.until(() -> ((TreeView) app.view(R.id.treeView)).pendingCount == 0);
		tap(app, 1, 1, 4);
		// That node opens no detail dialog.
		assertNull(((TreeView) app.view(R.id.treeView)).detailDialog);
		tap(app, 2, 3, 3);
		// Progress reads 1 of 1; confirming keeps the tree screen open.
		app.until("购物后申请一次返金币\n1\n/1");
		app.click(R.id.tv_ok);
		assertTrue(app.current() instanceof TreeMainActivity);
		tap(app, 2, 2, 3);
		app.until("领取两个悬赏任务的奖励\n1\n/2");
		app.click(R.id.tv_ok);
		// Confirming this node's dialog, with progress 1 of 2, opens the task list filtered to the
		// first task type.
		assertEquals(TaskMainActivity.TASK_TYPE_FIRST, app.current().getIntent().getStringExtra(TaskMainActivity.KEY_TASK_TYPE));
		app.until("摇一摇，摇出好礼\n 返20\n领取");
	}

	@Test
	public void helpAndBack() throws Exception {
		App app = tree().click(R.id.iv_right);
		String rules = app.current().getIntent().getStringExtra("extra_param");
		assertTrue(app.current() instanceof HelpWebActivity);
		assertEquals("http://www.taskapp.example/app/help/rule_task_tree.html", rules);
		// Fetches the real help page over the network; the \A delimiter reads the whole stream as
		// one token.
		try (Scanner page = new Scanner(new URL(rules).openStream(), "UTF-8")) {
			assertTrue(page.useDelimiter("\\A").next().contains("rule_task_tree"));
		}
		app.back().click(R.id.iv_left);
		assertTrue(app.current() instanceof MainTabActivity);
	}
}
