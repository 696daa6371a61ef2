package com.norrotix.finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here (README): launches the launcher activity as Android would, lets it run on, and prints each
 * screen's visible text, with a picture of it in target/screens/. -Dsteps="click id; type id text; item id n; swipe id
 * (to the next page); scroll id (a list on); back; wait ms" acts on the screens as a user would, one step after another.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private int shot;

	@Test
	public void start() throws Exception {
		App app = App.launch();
		show(app);
		app.idle(3000);
		show(app);
		for (String step : System.getProperty("steps", "").split(";")) {
			String[] words = step.trim().split("\\s+", 3);
			switch (words[0]) {
			case "click":
				app.click(words[1]);
				break;
			case "type":
				app.type(words[1], words.length > 2 ? words[2] : "");
				break;
			case "swipe":
				app.swipe(words[1]);
				break;
			case "scroll":
				app.scroll(words[1]);
				break;
			case "item":
				app.item(words[1], Integer.parseInt(words[2]));
				break;
			case "back":
				app.back();
				break;
			case "wait":
				app.idle(Long.parseLong(words[1]));
				break;
			default:
				continue;
			}
			app.idle(1500);
			show(app);
		}
	}

	private void show(App app) throws Exception {
		String name = String.format("%02d-%s", ++shot, app.current().getClass().getSimpleName());
		System.out.println("=== " + name + " ===");
		String toast = app.toast();
		if (toast != null) {
			System.out.println("(toast) " + toast);
		}
		System.out.print(app.text(true));
		System.out.println("(picture: " + app.screenshot(name) + ")");
	}
}
