package com.norrotix.finger.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norrotix.finger.App;
import com.norrotix.finger.R;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.main.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameListTest {
	private final UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());

	@Before
	public void notFirstRun() {
		prefs.markNotFirst();
		prefs.setMainTeachOpen(false);
		prefs.setBoolean("mainteachgameopen", false);
	}

	/** The games tab of the main screen, and a view of it (its sub-tabs share ids with the main tabs). */
	static View tab(App app, int id) throws Exception {
		App.class.getName();
		app.click(R.id.layout_radio2).until("说明");
		return ((MainTabActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.layout_tabcontent)
				.getView().findViewById(id);
	}

	@Test
	public void listsGamesAndApps() throws Exception {
		App app = App.open(MainTabActivity.class, null);
		tab(app, R.id.radio1);
		app.until("天天跑酷");
		app.screenshot("game-list");
		assertTrue(app.text().contains("+50"));
		tab(app, R.id.radio2).performClick();
		app.until("天气通");
		assertFalse(app.text().contains("天天跑酷"));
	}
}
