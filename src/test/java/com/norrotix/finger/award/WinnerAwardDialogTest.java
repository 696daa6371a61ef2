/*
 * Drives the prize dialog through claiming, giving up, moving to the gift store, repeated failed
 * claims and shipping a real prize, and checks both the screen and the backend's myawards rows.
 * Each test first signs in on the phone-credit screen, because win builds the dialog on whatever
 * activity is current. win loads an award row from the backend by id and stamps the given
 * myAwardId on it. The backend lookups and the dialog both use that same number. The ids 70 and 71
 * are passed to hold before their dialogs are shown.
 */
package com.norrotix.finger.award;

import static com.norrotix.finger.award.DetailAwardActivityTest.hold;
import static com.norrotix.finger.award.DetailAwardActivityTest.ship;
import static com.norrotix.finger.fee.GoldFeeExchargeActivityTest.signedIn;
import static com.norrotix.finger.fee.GoldFeeExchargeActivityTest.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.fee.GoldFeeExchargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class WinnerAwardDialogTest {
	/** The prize dialog over a screen, as the shake screen shows a win: the award, and the prize's id as awardId. */
	private static WinnerAwardDialog win(App app, String awardId, int myAwardId) throws Exception {
		WinnerAwardDialog dialog = new WinnerAwardDialog(app.current());
		AwardParser.Award award = AwardParser.parse(Backend.find("awards", "id", awardId));
		award.myAwardId = myAwardId;
		dialog.setAwardInfo(award);
		// The dialog's own awardId is copied from the award after setAwardInfo, so it matches the
		// number the myawards assertions look up.
		dialog.awardId = award.myAwardId;
		dialog.show();
		// Lets the show settle before the caller looks for the dialog's text.
		app.idle(20);
		return dialog;
	}

	@Test
	public void claimsKeepsOrGivesUpAPrize() throws Exception {
		App app = signedIn(GoldFeeExchargeActivity.class, null);
		WinnerAwardDialog dialog = win(app, "aw2", 2);
		app.until("恭喜你获得了10元话费，快去领取吧！").click(R.id.btn_get_award);
		untilToast(app, "已成功领取10元话费");
		assertEquals(false, dialog.isShowing());
		assertEquals(1, Backend.find("myawards", "myawardid", 2).getInt("accept"));
		hold(70, "aw3", 0);
		dialog = win(app, "aw3", 70);
		// Closing asks for confirmation first, and confirming removes the held row, as the null
		// check below shows.
		app.click(R.id.btn_close).until("你确定要放弃奖品么？").click(R.id.dialog_common_config);
		untilToast(app, "已放弃奖品");
		assertEquals(false, dialog.isShowing());
		assertNull(Backend.find("myawards", "myawardid", 70));
		// The gift-store button toasts by the time the click returns, so the toast is read
		// directly without waiting.
		win(app, "aw3", 3);
		app.click(R.id.btn_tomygift);
		assertEquals("已放入礼品库", app.toast());
	}

	@Test
	public void stopsAfterTooManyAttempts() throws Exception {
		App app = signedIn(GoldFeeExchargeActivity.class, null);
		// 999 matches no prize, so every claim fails with the same toast.
		WinnerAwardDialog dialog = win(app, "aw2", 999);
		for (int i = 0; i < 5; i++) {
			untilToast(app.click(R.id.btn_get_award), "奖品不存在");
			// Clears the toast, so the next untilToast must see a new toast and cannot match the
			// previous one.
			ShadowToast.reset();
		}
		assertEquals(true, dialog.isShowing());
		// The sixth attempt, after five failures, moves the prize to the gift store and closes the
		// dialog.
		untilToast(app.click(R.id.btn_get_award), "操作超过规定次数，已自动放入礼品库");
		assertEquals(false, dialog.isShowing());
	}

	@Test
	public void shipsARealPrizeUnderItsOwnId() throws Exception {
		App app = signedIn(GoldFeeExchargeActivity.class, null);
		hold(71, "aw1", 0);
		win(app, "aw1", 71);
		// A real-goods prize opens the shipping screen instead of toasting.
		app.click(R.id.btn_get_award);
		assertEquals(AwardObjectActivity.class, app.current().getClass());
		ship(app).until("兑换成功！3个工作日内");
		app.click(R.id.tv_config_left);
		assertEquals(GoldFeeExchargeActivity.class, app.current().getClass());
		assertEquals(1, Backend.find("myawards", "myawardid", 71).getInt("accept"));
	}
}
