/*
 * Drives the cinema screens under Robolectric against the Backend test data. Each test opens a
 * screen through App, waits with until for loads that finish later, then checks the shown views,
 * toasts and what the server stored. home() sets prefs so the main tabs open without first-run
 * guides, and SearchTest and ShoperTest reuse it. cinemas() waits for the first list load before a
 * test reads the adapter. CinemaListCallback and LocationCallback are also called directly, to
 * hand the screen a reply or a failure without a request.
 */
package com.norrotix.finger.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.DotPageDirector;
import com.norrotix.finger.fancycoverflow.FancyCoverFlow;
import com.norrotix.finger.main.MainTabActivity;
import com.norrotix.finger.setting.HelpWebActivity;
import com.norrotix.finger.userinfo.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MovieTest {
	/** The main tabs as a returning user sees them (no first-run guides). */
	public static App home() throws Exception {
		// The prefs are written before App.open, so they are already stored when MainTabActivity
		// is created.
		UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
		prefs.markNotFirst();
		prefs.setMainTeachOpen(false);
		prefs.setBoolean("shopperteachopen", false);
		return App.open(MainTabActivity.class, null);
	}

	private static MovieMainActivity cinemas(App app) throws Exception {
		// The cast in the second condition only runs after instanceof has passed, because &&
		// short-circuits. startIndex above zero is the sign that a page has arrived.
		app.until(() -> app.current() instanceof MovieMainActivity && ((MovieMainActivity) app.current()).startIndex > 0);
		return (MovieMainActivity) app.current();
	}

	private static String text(App app, int id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	@Test
	public void listsTheCinemasOfMyCityPageByPage() throws Exception {
		App app = home().click(R.id.view_film);
		MovieMainActivity screen = cinemas(app);
		// 广州 is the starting city, and its first page holds 4 cinemas.
		assertEquals("广州", text(app, R.id.tv_city));
		assertEquals(4, screen.cinemaAdapter.getCount());
		// The scroll sits inside the polled condition, so it is repeated on every check until the
		// next page raises the count to 6.
		app.until(() -> {
			screen.listView.scrollListBy(100);
			return screen.cinemaAdapter.getCount() == 6;
		});
		assertEquals(6, screen.cinemaAdapter.getCount());
	}

	@Test
	public void changesTheCity() throws Exception {
		App app = App.open(MovieMainActivity.class, null);
		MovieMainActivity screen = cinemas(app);
		app.click(R.id.tv_city_change);
		assertTrue(app.current() instanceof PinAddrActivity);
		// The picker's list keeps a header at position 0. Tapping it changes nothing, and position
		// 1 is the first hot city.
		app.item(R.id.listView, 0); // the "热点城市" header
		assertTrue(app.current() instanceof PinAddrActivity);
		// Picking 北京 reloads the list for that city, which holds one cinema.
		app.item(R.id.listView, 1).until("大地影院");
		assertEquals("北京", text(app, R.id.tv_city));
		assertEquals(1, screen.cinemaAdapter.getCount());

		app.click(R.id.tv_city_change);
		int shenzhen = 4; // hot cities: 北京 上海 广州 深圳
		// The pending toast is read here, so the assertion after the pick sees the toast that the
		// pick raised.
		app.toast();
		// Both conditions are needed: startIndex 1 shows the reply arrived, and the empty adapter
		// shows this city has no cinemas.
		app.item(R.id.listView, shenzhen).until(() -> screen.startIndex == 1 && screen.cinemaAdapter.getCount() == 0);
		assertEquals("该城市的电影院暂不支持通票兑换", app.toast());
		assertEquals(View.VISIBLE, app.view(R.id.layout_nodata).getVisibility());
	}

	@Test
	public void aRefreshTakesAReplyWithoutPageSize() throws Exception {
		App app = App.open(MovieMainActivity.class, null);
		MovieMainActivity screen = cinemas(app);
		app.toast();
		// onRefresh starts a reload, and the reply is then fed straight to the callback. It has
		// reason 0 and total 1 but no page size, and it still loads without a toast and sets
		// totalCount.
		screen.onRefresh();
		new CinemaListCallback(screen).onSuccess("{\"reason\":0,\"total\":1,\"cinemalist\":[{\"cinemaid\":\"c9\","
				+ "\"name\":\"新影城\",\"address\":\"天河路\",\"city\":\"广州\",\"price2d\":100,\"price3d\":-1}]}");
		assertEquals(null, app.toast());
		assertEquals(1, screen.cinemaAdapter.getCount());
		assertEquals(1, screen.totalCount);
	}

	@Test
	public void aFailedLookUpOpensTheCityPicker() throws Exception {
		App app = App.open(MovieMainActivity.class, null);
		MovieMainActivity screen = cinemas(app);
		// onFailure is the lookup failing. idle(50) lets the posted work run before the toast and
		// the screen are checked.
		new LocationCallback(screen).onFailure();
		app.idle(50);
		assertEquals("定位失败，请手动选择所在城市", app.toast());
		assertTrue(app.current() instanceof PinAddrActivity);
		// Leaving the picker with iv_left returns to the same screen instance, and the city stays
		// 广州.
		app.click(R.id.iv_left);
		assertEquals(screen, app.current());
		assertEquals("广州", text(app, R.id.tv_city));
	}

	@Test
	public void exchangesTicketsForGold() throws Exception {
		App.signIn("13800000000");
		App app = App.open(MovieMainActivity.class, null);
		cinemas(app);
		// Row 1 opens the exchange screen. The wait ends once the balance has been fetched into
		// UserPrefs as 1200.
		app.item(R.id.listView, 1).until(() -> new UserPrefs(app.current()).getScore() == 1200);
		assertEquals("广州 飞扬影城", text(app, R.id.tv_name));
		assertEquals("300金币", text(app, R.id.tv_gold));
		// One 2D ticket costs 300. Choosing 3D and then item 1 (two tickets) in the count dialog
		// gives 800, which is 400 per 3D ticket.
		app.click(R.id.layout_film3d).click(R.id.layout_ticket_num);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("2张", text(app, R.id.tv_ticketnum));
		assertEquals("800金币", text(app, R.id.tv_gold));
		app.click(R.id.tv_submit).until(() -> app.current() instanceof HelpWebActivity);
		assertTrue(ShadowToast.showedToast("兑换成功"));
		Intent page = app.current().getIntent();
		assertTrue(page.getBooleanExtra("isshare", false));
		assertTrue(page.getStringExtra("extra_param").contains("/h5/cinema/ticket.html?id=t1"));
		// The server took the 800 from 1200, which leaves 400.
		assertEquals(400, Backend.user("13800000000").getInt("score"));
	}

	@Test
	public void refusesWithoutLoginOrGold() throws Exception {
		App app = App.open(MovieMainActivity.class, null);
		cinemas(app);
		app.item(R.id.listView, 3).settle(); // 星河影城: 3D only, 450; the guest's own score query ends first
		assertEquals("450金币", text(app, R.id.tv_gold));
		// This cinema has no 2D, so the choice is refused with a toast.
		app.click(R.id.layout_film2d);
		assertEquals("该影院暂不支持2D", app.toast());
		// A guest's submit goes to LoginActivity instead of sending the order.
		app.click(R.id.tv_submit);
		assertTrue(app.current() instanceof LoginActivity);
		assertEquals("请先登录", app.toast());

		App.signIn("13900000000");
		// After signing in and coming back, the balance is fetched again. 300 is below the 450
		// price, so the next submit is refused on the phone.
		app.back().until(() -> new UserPrefs(app.current()).getScore() == 300);
		app.click(R.id.tv_submit);
		assertEquals("金币不足，操作失败", app.toast());
		new UserPrefs(app.current()).setScore(5000); // a stale balance: the server refuses
		// The server rejects the forged 5000 balance with its own toast, and the stored score
		// stays 300.
		app.click(R.id.tv_submit).until(() -> "金币余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(300, Backend.user("13900000000").getInt("score"));
	}

	@Test
	public void showsFilmPostersAndADetail() throws Exception {
		App app = home();
		// The banner's index is its place among the position-1 activities in the server's order,
		// so the tapped gallery item is the film banner however many banners come before it.
		int banner = Backend.select("activities", a -> a.optInt("position") == 1).indexOf(Backend.find("activities", "id", "actfilm"));
		app.until(() -> ((AdapterView<?>) app.view(R.id.gallery)).getCount() > banner).item(R.id.gallery, banner);
		FancyCoverFlow posters = (FancyCoverFlow) app.view(R.id.fancyCoverFlow);
		DotPageDirector dots = (DotPageDirector) app.view(R.id.dot_page_director);
		assertEquals(6, posters.getCount());
		assertEquals(6, dots.getChildCount());
		// Selecting poster 2 should move the solid dot to index 2. idle(100) lets the selection
		// listener run first.
		posters.setSelection(2);
		app.idle(100);
		// getCreatedFromResId tells which drawable resource the dot's image was made from.
		assertEquals(R.drawable.dot_solid, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
		assertTrue(((ImageView) app.view(R.id.imageView)).getDrawable() != null);
		app.item(R.id.fancyCoverFlow, 2);
		assertTrue(app.current() instanceof FilmDetailActivity);
		assertTrue(app.text().contains("影片详情"));
		// Backing out of the detail lands on FilmsMainActivity, the screen the banner opened.
		app.click(R.id.iv_left);
		assertTrue(app.current() instanceof FilmsMainActivity);
	}
}
