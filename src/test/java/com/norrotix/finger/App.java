package com.norrotix.finger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.norrotix.finger.common.prefs.UserPrefs;

import backend.Backend;

/**
 * Runs the app as Android would, inside Robolectric, against the backend replacement: starts activities that the
 * app starts, hands results back, finishes and resumes them, and acts on views as a user does.
 */
public final class App {
	/** A running screen and the request that started it (null when not started for a result). */
	private static final class Screen {
		final ActivityController<? extends Activity> controller;
		final ShadowActivity.IntentForResult request;

		Screen(ActivityController<? extends Activity> controller, ShadowActivity.IntentForResult request) {
			this.controller = controller;
			this.request = request;
		}
	}

	private final Deque<Screen> stack = new ArrayDeque<>();
	private static App running;
	/** Intents the app sent to other apps' screens, oldest first. */
	public final List<Intent> outside = new ArrayList<>();
	private int toasts;

	/** Starts the backend from its data file, then the manifest's launcher activity. */
	public static App launch() throws Exception {
		App app = new App();
		Backend.start();
		Backend.reset();
		Application context = RuntimeEnvironment.getApplication();
		app.open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), null);
		return app;
	}

	/** Starts the backend and opens one screen with the given intent, as another screen of the app would. */
	public static App open(Class<? extends Activity> screen, Intent intent) throws Exception {
		App app = new App();
		Backend.start();
		Backend.reset();
		app.open((intent == null ? new Intent() : intent).setClass(RuntimeEnvironment.getApplication(), screen), null);
		return app;
	}

	/**
	 * For tests of jobs behind the login: stores the account as a successful login does (the login job has its own
	 * test). The account must be a user of the backend's data.
	 */
	public static void signIn(String account) {
		new UserPrefs(RuntimeEnvironment.getApplication()).setAccount(account);
	}

	private App() {
		running = this;
	}

	/**
	 * At the end of a test, closes the screens still running, as a device would on leaving the app, so that their
	 * views, timers and threads don't reach into the next test.
	 */
	public static void closeAll() {
		App app = running;
		running = null;
		if (app == null) {
			return;
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
		boolean top = true;
		for (Screen screen : app.stack) {
			if (top) {
				screen.controller.pause().stop();
			}
			screen.controller.destroy();
			top = false;
		}
		app.stack.clear();
	}

	private void open(Intent intent, ShadowActivity.IntentForResult request) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && clearTop(type, intent)) {
			return;
		}
		if (!stack.isEmpty()) {
			stack.peek().controller.pause().stop();
		}
		// a shown window gets the focus, as on a device
		stack.push(new Screen(Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true), request));
		follow();
	}

	/** FLAG_ACTIVITY_CLEAR_TOP to a screen in the stack: the screens above it end and it gets the intent (onNewIntent). */
	private boolean clearTop(Class<? extends Activity> type, Intent intent) throws Exception {
		Screen target = null;
		for (Screen screen : stack) {
			if (target == null && screen.controller.get().getClass() == type) {
				target = screen;
			}
		}
		if (target == null) {
			return false;
		}
		stack.peek().controller.pause().stop();
		while (stack.peek() != target) {
			stack.pop().controller.destroy();
		}
		target.controller.restart().newIntent(intent).resume();
		follow();
		return true;
	}

	public Activity current() {
		return stack.peek().controller.get();
	}

	/** Runs what is due on the main thread, then follows started and finished activities. */
	private void follow() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		while (true) {
			ShadowActivity.IntentForResult started = shadowOf(current()).getNextStartedActivityForResult();
			if (started != null) {
				if (started.intent.getComponent() != null) {
					open(started.intent, started);
				} else {
					outside.add(started.intent); // a system screen (browser, installer, camera, home)
				}
				continue;
			}
			Screen done = null;
			for (Screen screen : stack) {
				if (screen.controller.get().isFinishing() && stack.size() > 1) {
					done = screen;
					break;
				}
			}
			if (done == null) {
				return;
			}
			boolean top = done == stack.peek();
			stack.remove(done);
			int code = shadowOf(done.controller.get()).getResultCode();
			Intent data = shadowOf(done.controller.get()).getResultIntent();
			if (top) {
				done.controller.pause().stop();
			}
			done.controller.destroy();
			if (top) {
				if (done.request != null && done.request.requestCode >= 0) {
					// by its own request code: receiveResult looks it up by intent, and equal intents share one
					shadowOf(current()).callOnActivityResult(done.request.requestCode, code, data);
				}
				stack.peek().controller.restart().resume();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets time pass: the main thread's clock moves on while network and other threads run. */
	public App idle(long millis) throws Exception {
		for (long t = 0; t < millis; t += 20) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			follow();
		}
		return this;
	}

	/** Waits (up to 10 s) until the condition holds, letting time pass meanwhile. */
	public App until(BooleanSupplier condition) throws Exception {
		boolean held = condition.getAsBoolean();
		for (int i = 0; i < 500 && !held; i++) {
			idle(20);
			held = condition.getAsBoolean();
		}
		if (!held) {
			throw new AssertionError("timed out on " + current().getClass().getSimpleName() + ":\n" + text());
		}
		return this;
	}

	/** Waits until the screen shows the text. */
	public App until(String shown) throws Exception {
		return until(() -> text().contains(shown));
	}

	/** Waits until the app's requests (AsyncTasks) have all ended and their results are handled. */
	public App settle() throws Exception {
		return until(() -> {
			try {
				ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
				Object serial = AsyncTask.SERIAL_EXECUTOR;
				Field tasks = serial.getClass().getDeclaredField("mTasks");
				Field active = serial.getClass().getDeclaredField("mActive");
				tasks.setAccessible(true);
				active.setAccessible(true);
				return pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && ((Collection<?>) tasks.get(serial)).isEmpty()
						&& active.get(serial) == null && shadowOf(Looper.getMainLooper()).isIdle();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	public static int id(String name) {
		Application context = RuntimeEnvironment.getApplication();
		int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
		if (id == 0) {
			throw new AssertionError("no id " + name);
		}
		return id;
	}

	/** The shown view with that id: in a showing dialog first, else on the current screen. */
	public View view(int id) {
		Dialog dialog = dialog();
		View view = dialog != null && dialog.isShowing() && dialog.getWindow() != null
				? dialog.getWindow().getDecorView().findViewById(id) : null;
		if (view == null) {
			view = current().getWindow().getDecorView().findViewById(id);
		}
		if (view == null) {
			throw new AssertionError("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id)
					+ " on " + current().getClass().getSimpleName());
		}
		return view;
	}

	/** The newest dialog still showing, or null. */
	private Dialog dialog() {
		Dialog showing = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// a dialog of a screen below stays below the current screen's window
			Context owner = dialog.getContext();
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			if (dialog.isShowing() && (!(owner instanceof Activity) || owner == current())) {
				showing = dialog;
			}
		}
		return showing;
	}

	public App click(int id) throws Exception {
		View view = view(id);
		if (!view.performClick()) {
			throw new AssertionError("nothing handles a click on "
					+ view.getResources().getResourceEntryName(id));
		}
		follow();
		return this;
	}

	public App click(String idName) throws Exception {
		return click(id(idName));
	}

	public App type(int id, String text) throws Exception {
		EditText edit = (EditText) view(id);
		edit.requestFocus();
		edit.setText(text);
		follow();
		return this;
	}

	public App type(String idName, String text) throws Exception {
		return type(id(idName), text);
	}

	/** Taps the item at position of a list or grid (header rows count, as on a device). */
	public App item(int id, int position) throws Exception {
		AdapterView<?> list = (AdapterView<?>) view(id);
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
		follow();
		return this;
	}

	public App item(String idName, int position) throws Exception {
		return item(id(idName), position);
	}

	/** Drags a finger from right to left across the view (to a pager's next page), as a user swipes. */
	public App swipe(int id) throws Exception {
		View view = view(id);
		return drag(view, view.getWidth() * 0.9f, view.getHeight() / 2f, -view.getWidth() * 0.08f, 0);
	}

	public App swipe(String idName) throws Exception {
		return swipe(id(idName));
	}

	/** Drags a finger down from the top of the view, past its bottom (pull to refresh on a small screen). */
	public App pull(int id) throws Exception {
		View view = view(id);
		return drag(view, view.getWidth() / 2f, 2, 0, view.getHeight() * 0.12f);
	}

	private App drag(View view, float x, float y, float dx, float dy) throws Exception {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * dx, y + i * dy, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + 10 * dx, y + 10 * dy, 0));
		for (int i = 0; i < 40; i++) {
			idle(20);
			view.computeScroll(); // what drawing a frame does: a pager settles on its page
		}
		return this;
	}

	/** Scrolls a list on by most of its height, as a finger drags it up. */
	public App scroll(int id) throws Exception {
		AbsListView list = (AbsListView) view(id);
		// a finger on the screen puts the window in touch mode, as the device's input does
		ReflectionHelpers.callInstanceMethod(list.getRootView().getParent(), "ensureTouchModeLocally",
				ReflectionHelpers.ClassParameter.from(boolean.class, true));
		list.scrollListBy(list.getHeight() * 4 / 5);
		return idle(300);
	}

	public App scroll(String idName) throws Exception {
		return scroll(id(idName));
	}

	/** The back key, as the device sends it. */
	public App back() throws Exception {
		Dialog dialog = dialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.onBackPressed();
		} else {
			current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		follow();
		return this;
	}

	/** The newest toast shown since the last call, or null. */
	public String toast() {
		int shown = ShadowToast.shownToastCount();
		String text = shown > toasts ? ShadowToast.getTextOfLatestToast() : null;
		toasts = shown;
		return text;
	}

	/** The visible text of the current screen, and of a dialog showing over it. */
	public String text() {
		return text(false);
	}

	/** As text(), or only what lies inside the window (not a pager's other pages, nor what is scrolled away). */
	public String text(boolean inWindow) {
		StringBuilder out = new StringBuilder();
		collect(current().getWindow().getDecorView(), out, inWindow);
		Dialog dialog = dialog();
		if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
			out.append("--- dialog ---\n");
			collect(dialog.getWindow().getDecorView(), out, inWindow);
		}
		return out.toString();
	}

	private static void collect(View view, StringBuilder out, boolean inWindow) {
		if (!view.isShown() || inWindow && !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out, inWindow);
			}
		}
	}

	/** Draws the current screen (and a dialog over it) into target/screens/name.png. */
	public File screenshot(String name) throws Exception {
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		View root = current().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
			View top = dialog.getWindow().getDecorView();
			canvas.save();
			canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
			top.draw(canvas);
			canvas.restore();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
