package com.norrotix.finger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Comparator;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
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

	/** A request for a result that the app made of another app's screen, and the screen that made it. */
	private static final class Asked {
		final Activity from;
		final ShadowActivity.IntentForResult request;

		Asked(Activity from, ShadowActivity.IntentForResult request) {
			this.from = from;
			this.request = request;
		}
	}

	private final Deque<Screen> stack = new ArrayDeque<>();
	private static App running;
	/** Intents the app sent to other apps' screens, oldest first. */
	public final List<Intent> outside = new ArrayList<>();
	/** Of those, the ones started for a result that is not handed back yet. */
	private final List<Asked> asked = new ArrayList<>();
	/** Per WebView: the URL last loaded for it, and the text of that page. */
	private final Map<WebView, String> loaded = new WeakHashMap<>();
	private final Map<WebView, String> pages = new WeakHashMap<>();
	private NetworkInfo network;
	private int toasts;

	/** Starts the backend from its data file, then the manifest's launcher activity. */
	public static App launch() throws Exception {
		App app = start();
		Application context = RuntimeEnvironment.getApplication();
		app.open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), null);
		return app;
	}

	/** Starts the backend and opens one screen with the given intent, as another screen of the app would. */
	public static App open(Class<? extends Activity> screen, Intent intent) throws Exception {
		App app = start();
		app.open((intent == null ? new Intent() : intent).setClass(RuntimeEnvironment.getApplication(), screen), null);
		return app;
	}

	/**
	 * The backend from its data file, and the phone as Android sets it up: external storage mounted, the app's data
	 * folder made empty at install (each run is a fresh install), an accelerometer.
	 */
	private static App start() throws Exception {
		App app = new App();
		Backend.start();
		Backend.reset();
		Application context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File data = new File("/data/data/" + context.getPackageName());
		if (data.exists()) {
			try (Stream<Path> files = Files.walk(data.toPath())) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		data.mkdirs();
		ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		if (sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty()) {
			sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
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
					if (started.requestCode >= 0) {
						asked.add(new Asked(current(), started));
					}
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

	/** Lets time pass: the main thread's clock moves on while network and other threads run, and web pages load. */
	public App idle(long millis) throws Exception {
		for (long t = 0; t < millis; t += 20) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			follow();
			Dialog dialog = dialog();
			if (dialog != null && dialog.getWindow() != null) {
				loadPages(dialog.getWindow().getDecorView());
			}
			loadPages(current().getWindow().getDecorView());
			follow();
		}
		return this;
	}

	/**
	 * Does a WebView's part (Robolectric's loads nothing) for each page the app loads: fetches it from the server, then
	 * hands the app's clients its start, its title and its end (or the error), and keeps its text for text().
	 */
	private void loadPages(View view) {
		if (view instanceof WebView) {
			WebView web = (WebView) view;
			ShadowWebView shadow = shadowOf(web);
			String url = shadow.getLastLoadedUrl();
			if (url != null && !url.equals(loaded.get(web))) {
				loaded.put(web, url);
				if (url.startsWith("http")) {
					load(web, shadow, url);
				}
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			loadPages(((ViewGroup) view).getChildAt(i));
		}
	}

	private void load(WebView web, ShadowWebView shadow, String url) {
		WebViewClient client = shadow.getWebViewClient();
		if (client != null) {
			client.onPageStarted(web, url, null);
		}
		String html;
		try (InputStream in = new URL(url).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			if (client != null) {
				client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, String.valueOf(e), url);
			}
			return;
		}
		Matcher title = Pattern.compile("(?is)<title>(.*?)</title>").matcher(html);
		if (title.find() && shadow.getWebChromeClient() != null) {
			shadow.getWebChromeClient().onReceivedTitle(web, title.group(1).trim());
		}
		pages.put(web, html.replaceAll("(?is)<head>.*?</head>|<script.*?</script>", "").replaceAll("<[^>]*>", "\n")
				.replaceAll("\\s*\n\\s*", "\n").trim() + "\n");
		if (client != null) {
			client.onPageFinished(web, url);
		}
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

	/** Taps the view; a RadioButton's or CheckBox's tap counts when it changes the button's state. */
	public App click(int id) throws Exception {
		View view = view(id);
		boolean checked = view instanceof Checkable && ((Checkable) view).isChecked();
		if (!view.performClick() && !(view instanceof Checkable && ((Checkable) view).isChecked() != checked)) {
			throw new AssertionError("nothing handles a click on "
					+ view.getResources().getResourceEntryName(id));
		}
		follow();
		return this;
	}

	public App click(String idName) throws Exception {
		return click(id(idName));
	}

	/**
	 * Taps the view that shows the text (in a showing dialog first; the whole text, else a part of it): its nearest
	 * clickable ancestor handles it, or the list or grid whose row it is in.
	 */
	public App tap(String text) throws Exception {
		View view = shown(text);
		while (!view.isClickable()) {
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				follow();
				return this;
			}
			if (!(view.getParent() instanceof View)) {
				throw new AssertionError("nothing handles a tap on " + text);
			}
			view = (View) view.getParent();
		}
		view.performClick();
		follow();
		return this;
	}

	/** The view inside the window (of a showing dialog first) that shows the text: all of it, else a part. */
	public View shown(String text) {
		Dialog dialog = dialog();
		View root = dialog != null && dialog.isShowing() && dialog.getWindow() != null ? dialog.getWindow().getDecorView()
				: current().getWindow().getDecorView();
		View view = find(root, text, true);
		view = view != null ? view : find(root, text, false);
		if (view == null) {
			throw new AssertionError("nothing shows " + text + " on " + current().getClass().getSimpleName() + ":\n" + text(true));
		}
		return view;
	}

	/** The first view inside the window that shows the text (all of it, or a part). */
	private static View find(View view, String text, boolean whole) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return null;
		}
		if (view instanceof TextView) {
			String shown = ((TextView) view).getText().toString().trim();
			if (whole ? shown.equals(text) : shown.contains(text)) {
				return view;
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text, whole);
			if (found != null) {
				return found;
			}
		}
		return null;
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
		return drag(view, view.getWidth() * 0.9f, view.getHeight() / 2f, -view.getWidth() * 0.08f, 0, 10);
	}

	public App swipe(String idName) throws Exception {
		return swipe(id(idName));
	}

	/** Drags a finger from the view's left edge to the right (a pager's page before, a drawer from the left). */
	public App swipeRight(String idName) throws Exception {
		View view = view(id(idName));
		return drag(view, 2, view.getHeight() / 2f, view.getWidth() * 0.08f, 0, 10);
	}

	/** Scrolls a list to its top, then drags a finger a long way down from its top edge, as a user pulls to refresh. */
	public App pull(int id) throws Exception {
		View view = view(id);
		for (int i = 0; i < 50 && view instanceof AbsListView && view.canScrollVertically(-1); i++) {
			((AbsListView) view).scrollListBy(-view.getHeight() / 2);
			idle(20);
		}
		return drag(view, view.getWidth() / 2f, 2, 0, 60, 20);
	}

	public App pull(String idName) throws Exception {
		return pull(id(idName));
	}

	/** A finger's drag through the window, as the device delivers it: from (x, y) of the view, by (dx, dy) a move. */
	private App drag(View view, float x, float y, float dx, float dy, int moves) throws Exception {
		long t = SystemClock.uptimeMillis();
		touch(view, t, t, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= moves; i++) {
			touch(view, t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * dx, y + i * dy);
		}
		touch(view, t, t + moves * 10 + 10, MotionEvent.ACTION_UP, x + moves * dx, y + moves * dy);
		for (int i = 0; i < 40; i++) {
			idle(20);
			frame(view.getRootView()); // a pager settles on its page, a drawer opens
		}
		return this;
	}

	/** What drawing a frame does for scrolling: each view computes its scroll. */
	private static void frame(View view) {
		view.computeScroll();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			frame(((ViewGroup) view).getChildAt(i));
		}
	}

	/** One touch event at (x, y) of the view, sent to its window as the device sends it. */
	private static void touch(View view, long down, long at, int action, float x, float y) {
		int[] origin = new int[2];
		view.getLocationInWindow(origin);
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, at, action, origin[0] + x, origin[1] + y, 0));
	}

	/** Taps the point (x, y) of the view (in pixels from its top left). */
	public App touch(String idName, float x, float y) throws Exception {
		View view = view(id(idName));
		long t = SystemClock.uptimeMillis();
		touch(view, t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(view, t, t + 50, MotionEvent.ACTION_UP, x, y);
		follow();
		return this;
	}

	/**
	 * Scrolls the view on by most of its height, as a finger drags it up: a list or a scroll view, or with no id the
	 * first view of the screen that can scroll further.
	 */
	public App scroll(String idName) throws Exception {
		View view = idName == null ? scrollable(current().getWindow().getDecorView()) : view(id(idName));
		if (view == null) {
			throw new AssertionError("nothing scrolls on " + current().getClass().getSimpleName());
		}
		return scroll(view);
	}

	public App scroll(int id) throws Exception {
		return scroll(view(id));
	}

	private App scroll(View view) throws Exception {
		// a finger on the screen puts the window in touch mode, as the device's input does
		ReflectionHelpers.callInstanceMethod(view.getRootView().getParent(), "ensureTouchModeLocally",
				ReflectionHelpers.ClassParameter.from(boolean.class, true));
		if (view instanceof AbsListView) {
			((AbsListView) view).scrollListBy(view.getHeight() * 4 / 5);
		} else {
			view.scrollBy(0, view.getHeight() * 4 / 5);
		}
		return idle(300);
	}

	private static View scrollable(View view) {
		if (!view.isShown()) {
			return null;
		}
		if (view.canScrollVertically(1)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = scrollable(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The phone at rest, then moved by `force` m/s² on each axis: 300 is a shake, 1 is not. The app's shake detector
	 * times events by the wall clock and drops those under 70 ms apart, so real time passes before each.
	 */
	public App shake(float force) throws Exception {
		ShadowSensorManager sensors = shadowOf((SensorManager) current().getSystemService(Context.SENSOR_SERVICE));
		Sensor sensor = sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
		Thread.sleep(100);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {0, 0, 0}).build());
		idle(400);
		Thread.sleep(100);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {force, force, force}).build());
		return idle(100);
	}

	/** Types into the field the code or password of the newest text sent to a phone, as its user reads it. */
	public App sms(String idName) throws Exception {
		String text = Backend.lastSms();
		if (text == null) {
			throw new AssertionError("no text was sent to a phone");
		}
		return type(idName, text.replaceAll("\\D", ""));
	}

	/** The phone loses or regains its connection, and Android announces the change. */
	public App network(boolean on) throws Exception {
		ConnectivityManager manager = (ConnectivityManager) current().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on && manager.getActiveNetworkInfo() != null) {
			network = manager.getActiveNetworkInfo();
		}
		shadowOf(manager).setActiveNetworkInfo(!on ? null : network != null ? network
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		current().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		follow();
		return this;
	}

	/**
	 * The camera or gallery that the app opened returns the picture in the file, and so does a crop that the app asks
	 * for next (scaled to the crop's outputX and outputY).
	 */
	public App photo(String file) throws Exception {
		Bitmap picture = BitmapFactory.decodeFile(file);
		if (picture == null) {
			throw new AssertionError("no picture in " + file);
		}
		boolean answered = false;
		for (Asked ask = image(); ask != null; ask = image()) {
			asked.remove(ask);
			Intent request = ask.request.intent, data = new Intent();
			if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
				data.putExtra("data", picture); // the camera's thumbnail
			} else if ("com.android.camera.action.CROP".equals(request.getAction())) {
				int w = request.getIntExtra("outputX", picture.getWidth()), h = request.getIntExtra("outputY", picture.getHeight());
				data.putExtra("data", Bitmap.createScaledBitmap(picture, w, h, true));
			} else {
				data.setData(Uri.fromFile(new File(file).getAbsoluteFile()));
			}
			shadowOf(ask.from).callOnActivityResult(ask.request.requestCode, Activity.RESULT_OK, data);
			follow();
			answered = true;
		}
		if (!answered) {
			throw new AssertionError("no camera, gallery or crop is open");
		}
		return this;
	}

	/** The newest open request of the camera, the gallery or a crop, or null. */
	private Asked image() {
		for (int i = asked.size() - 1; i >= 0; i--) {
			Intent intent = asked.get(i).request.intent;
			String action = String.valueOf(intent.getAction());
			if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE) || action.equals("com.android.camera.action.CROP")
					|| (action.equals(Intent.ACTION_GET_CONTENT) || action.equals(Intent.ACTION_PICK))
							&& String.valueOf(intent.getType()).startsWith("image/")) {
				return asked.get(i);
			}
		}
		return null;
	}

	/**
	 * The system installer installs the APK that the app last handed it: reads its package from the file, adds it
	 * with a launcher screen and announces it, as Android does; then its screen closes and the app's comes back.
	 */
	public App install() throws Exception {
		for (int i = outside.size() - 1; i >= 0; i--) {
			Intent intent = outside.get(i);
			if ("application/vnd.android.package-archive".equals(intent.getType())) {
				PackageInfo info = current().getPackageManager().getPackageArchiveInfo(intent.getData().getPath(), 0);
				if (info == null) {
					throw new AssertionError("the installer can't read " + intent.getData());
				}
				stack.peek().controller.pause().stop();
				install(info);
				stack.peek().controller.restart().resume();
				follow();
				return this;
			}
		}
		throw new AssertionError("no APK was handed to the installer");
	}

	/** Puts another app on the phone (com.tencent.mm: WeChat), as its installer would. */
	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		install(info);
	}

	/** Adds the package, with a launcher screen (a plain activity stands for the app), and announces it. */
	private static void install(PackageInfo info) {
		Application context = RuntimeEnvironment.getApplication();
		if (info.applicationInfo == null) {
			info.applicationInfo = new ApplicationInfo();
		}
		info.applicationInfo.packageName = info.packageName;
		ShadowPackageManager packages = shadowOf(context.getPackageManager());
		packages.installPackage(info);
		ComponentName main = new ComponentName(info.packageName, Activity.class.getName());
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addActivityIfNotPresent(main);
		packages.addIntentFilterForActivity(main, launcher);
		context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));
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

	private void collect(View view, StringBuilder out, boolean inWindow) {
		if (view instanceof WebView && view.isShown() && pages.containsKey(view)) {
			out.append(pages.get(view)); // a page is as high as its text, and Robolectric's WebView has none
		}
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
