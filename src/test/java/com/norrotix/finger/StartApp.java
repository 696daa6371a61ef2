package com.norrotix.finger;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here (README): launches the launcher activity as Android would, lets it run on, and prints each
 * screen's visible text, with a picture of it in target/screens/. -Dsteps="step; step; ..." acts on the screens as a
 * user would, and plays the phone's part, one step after another (the README lists the steps).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private int shot, handed;

	@Test
	public void start() throws Exception {
		App app = App.launch();
		show(app);
		app.idle(3000);
		show(app);
		for (String step : System.getProperty("steps", "").split(";")) {
			String[] words = step.trim().split("\\s+", 4);
			String rest = step.trim().substring(words[0].length()).trim();
			switch (words[0]) {
			case "click":
				app.click(words[1]);
				break;
			case "type":
				app.type(words[1], rest.substring(words[1].length()).trim());
				break;
			case "tap":
				app.tap(rest);
				break;
			case "swipe":
				if (words.length > 2 && words[2].equals("right")) {
					app.swipeRight(words[1]);
				} else {
					app.swipe(words[1]);
				}
				break;
			case "scroll":
				app.scroll(words.length > 1 ? words[1] : null);
				break;
			case "pull":
				app.pull(words[1]);
				break;
			case "touch":
				app.touch(words[1], Float.parseFloat(words[2]), Float.parseFloat(words[3]));
				break;
			case "item":
				app.item(words[1], Integer.parseInt(words[2]));
				break;
			case "shake":
				app.shake(300);
				break;
			case "sms":
				app.sms(words[1]);
				break;
			case "network":
				app.network(words[1].equals("on"));
				break;
			case "photo":
				app.photo(rest);
				break;
			case "install":
				if (words.length > 1) {
					App.install(words[1]);
				} else {
					app.install();
				}
				break;
			case "back":
				app.back();
				break;
			case "wait": // the app's clock and the wall clock (the server's) both move on by ms
				long ms = Long.parseLong(words[1]), until = System.currentTimeMillis() + ms;
				app.idle(ms);
				Thread.sleep(Math.max(0, until - System.currentTimeMillis()));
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
		for (; handed < app.outside.size(); handed++) {
			Intent intent = app.outside.get(handed);
			System.out.println("(to another app) " + intent.getAction() + " " + intent.getDataString()
					+ (intent.getType() == null ? "" : " " + intent.getType()));
		}
		System.out.print(app.text(true));
		System.out.println("(picture: " + app.screenshot(name) + ")");
	}
}
