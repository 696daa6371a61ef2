// The backend replacement for this app's server, written for this project: answers every host the app names on 127.0.0.1.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST /app142/ with {"command": ...} goes to the handler registered with on(); the data comes from data.json and
 * changes stay in memory until reset(). Also serves placeholder images, .html pages, APK downloads (with Range),
 * the avatar upload, the IP-to-city look-up and GET /sms/<phone> (the last text "sent" to a phone).
 */
public final class Backend {
	// Certificates: cd stubs/server && keytool -genkeypair -alias server -keyalg RSA -startdate 2020/01/01 -validity 36500 -dname CN=www.app-server.example -ext SAN=dns:www.app-server.example,dns:www.appserver.example,dns:www.service.example,dns:wvs.m.taobao.com -keystore server.jks -storetype JKS -storepass changeit -keypass changeit && keytool -exportcert -alias server -keystore server.jks -storepass changeit | keytool -importcert -noprompt -alias server -keystore truststore.jks -storetype JKS -storepass changeit

	/** A command's handler: gets the request body, returns the reply (throw fail(...) for an error reply). */
	public interface Handler {
		JSONObject handle(JSONObject request) throws Exception;
	}

	/** An error reply {"reason": reason, "reasonstring": text}. */
	public static final class Fail extends RuntimeException {
		final int reason;

		Fail(int reason, String text) {
			super(text);
			this.reason = reason;
		}
	}

	private static final Map<String, Handler> handlers = new HashMap<>();
	private static final Map<String, String> sms = new HashMap<>();
	private static String newestSms;
	private static final Map<String, byte[]> uploads = new HashMap<>();
	private static final SecureRandom random = new SecureRandom();
	private static JSONObject store;
	private static boolean started;

	private static void registerAreas() {
		MainArea.register();
		FlexArea.register();
		AccountArea.register();
		FeeArea.register();
		MovieSearchArea.register();
		GoodsArea.register();
		ShakeArea.register();
		GameArea.register();
		SettingArea.register();
		TaskArea.register();
	}

	/** The loopback address the hosts file names (-Dbackend.ip, default 127.0.0.1). */
	static String address() {
		return System.getProperty("backend.ip", "127.0.0.1");
	}

	public static File dir() {
		return new File(System.getProperty("backend.dir", "stubs/server"));
	}

	/** Starts the server once per JVM; a port already taken by another instance is left to it. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		registerAreas();
		reset();
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(address(), 80), 50);
			serve(http);
		} catch (BindException e) {
			System.err.println("backend: port 80 in use, another instance answers");
		}
		try {
			HttpsServer https = HttpsServer.create(new InetSocketAddress(address(), 443), 50);
			KeyStore ks = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(new File(dir(), "server.jks"))) {
				ks.load(in, "changeit".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			serve(https);
		} catch (BindException e) {
			System.err.println("backend: port 443 in use, another instance answers");
		}
		started = true;
	}

	private static void serve(HttpServer server) {
		server.createContext("/", Backend::exchange);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	/** Reloads data.json and forgets texts and uploads, so that a run starts from the file's state. */
	public static synchronized void reset() throws Exception {
		store = new JSONObject(new String(Files.readAllBytes(new File(dir(), "data.json").toPath()), StandardCharsets.UTF_8));
		sms.clear();
		newestSms = null;
		uploads.clear();
	}

	public static synchronized void on(String command, Handler handler) {
		handlers.put(command, handler);
	}

	// ---- helpers for the area files ----

	/** The whole in-memory store (data.json's top-level keys). */
	public static JSONObject data() {
		return store;
	}

	/** The store's array under key, created empty when missing. */
	public static JSONArray list(String key) {
		if (store.optJSONArray(key) == null) {
			try {
				store.put(key, new JSONArray());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return store.optJSONArray(key);
	}

	public static List<JSONObject> select(String key, Predicate<JSONObject> test) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray a = list(key);
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null && test.test(o)) {
				out.add(o);
			}
		}
		return out;
	}

	/** The items under key whose "account" is account. */
	public static List<JSONObject> of(String key, String account) {
		return select(key, o -> account.equals(o.optString("account")));
	}

	/** The first item under key whose field equals value (compared as text), or null. */
	public static JSONObject find(String key, String field, Object value) {
		List<JSONObject> found = select(key, o -> String.valueOf(value).equals(o.optString(field, null)));
		return found.isEmpty() ? null : found.get(0);
	}

	/** A copy of o (for replies that add per-user fields to shared data). */
	public static JSONObject copy(JSONObject o) throws Exception {
		return new JSONObject(o.toString());
	}

	/** The request's "account": a phone number, or the MAC for guests; "" if none. */
	public static String account(JSONObject request) {
		return request.optString("account", "").trim();
	}

	public static JSONObject user(String account) {
		return account.isEmpty() ? null : find("users", "account", account);
	}

	/** The user of the request's account, or a fail(13) reply (not logged in). */
	public static JSONObject needUser(JSONObject request) throws Exception {
		JSONObject u = user(account(request));
		if (u == null) {
			throw fail(13, "请先登录");
		}
		return u;
	}

	/** Adds a user (a phone account, or a guest's MAC with guest=true) with the defaults every area reads. */
	public static JSONObject newUser(String account, String passwd, boolean guest) throws Exception {
		JSONObject u = new JSONObject().put("account", account).put("passwd", passwd).put("guest", guest)
				.put("nickname", account).put("image", "").put("sex", "").put("score", 0).put("goldcoin", 0)
				.put("level", 1).put("registtime", now()).put("invitecode", code(6)).put("lastsignin", "0000-00-00")
				.put("continuedtime", 0).put("devaccount", "");
		list("users").put(u);
		return u;
	}

	/** Adds delta to the user's gold ("score") and logs it in "scorerecords" {account, type, score, gottentime}. */
	public static int addScore(JSONObject user, int delta, String type) throws Exception {
		int score = user.optInt("score") + delta;
		user.put("score", score);
		list("scorerecords").put(new JSONObject().put("account", user.getString("account")).put("type", type)
				.put("score", String.valueOf(delta)).put("gottentime", now()));
		return score;
	}

	public static JSONObject ok() throws Exception {
		return new JSONObject().put("reason", 0);
	}

	/** throw fail(reason, text): the reply becomes {"reason": reason, "reasonstring": text}. */
	public static Fail fail(int reason, String text) {
		return new Fail(reason, text);
	}

	/**
	 * Page of items: "startindex" is a 0-based page number; puts totalKey (the item count), "pagesize" and listKey
	 * (items page*pageSize ..) into reply.
	 */
	public static JSONObject page(JSONObject reply, List<JSONObject> items, JSONObject request, int pageSize,
			String totalKey, String listKey) throws Exception {
		int from = Math.max(0, request.optInt("startindex")) * pageSize;
		JSONArray a = new JSONArray();
		for (int i = from; i < Math.min(items.size(), from + pageSize); i++) {
			a.put(items.get(i));
		}
		return reply.put(totalKey, items.size()).put("pagesize", pageSize).put(listKey, a);
	}

	/** "Texts" a phone: prints it and keeps it for GET /sms/<phone>. */
	public static synchronized void sms(String phone, String text) {
		sms.put(phone, text);
		newestSms = text;
		System.out.println("SMS to " + phone + ": " + text);
	}

	public static synchronized String lastSms(String phone) {
		return sms.get(phone);
	}

	/** The newest text sent to any phone, or null. */
	public static synchronized String lastSms() {
		return newestSms;
	}

	/** digits random decimal digits (verification codes, passwords). */
	public static String code(int digits) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/** The bytes last uploaded for an image path such as /app142/image/portrait/<account>.png, or null. */
	public static synchronized byte[] upload(String path) {
		return uploads.get(path);
	}

	public static String img(String name) {
		return "http://www.service.example/img/" + name + ".png";
	}

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- HTTP ----

	private static void exchange(HttpExchange ex) {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			String lower = path.toLowerCase();
			if (path.startsWith("/app142/") && method.equals("POST")) {
				send(ex, 200, "application/json; charset=utf-8", command(new String(body, StandardCharsets.UTF_8)));
			} else if (path.startsWith("/location/ip")) {
				JSONObject loc = store.getJSONObject("location");
				send(ex, 200, "application/json; charset=utf-8", new JSONObject().put("status", 0).put("content",
						new JSONObject().put("address", loc.getString("address"))
								.put("address_detail", new JSONObject().put("city", loc.getString("city")))).toString());
			} else if (lower.endsWith(".apk")) {
				apk(ex, path);
			} else if (path.equals("/app/upload.php") && method.equals("POST")) {
				// the app reads only the status of an upload
				JSONObject reply = upload(ex, body);
				send(ex, reply.getInt("reason") == 0 ? 200 : 400, "application/json; charset=utf-8", reply.toString());
			} else if (path.startsWith("/sms/")) {
				String text = lastSms(path.substring(5));
				send(ex, text == null ? 404 : 200, "text/plain; charset=utf-8", text == null ? "" : text);
			} else if (lower.matches(".*\\.(png|jpg|jpeg|gif)")) {
				byte[] up = upload(path);
				send(ex, 200, "image/png", up != null ? up : png(path));
			} else if (lower.endsWith(".html") || lower.endsWith(".htm") || path.equals("/")) {
				String name = path.equals("/") ? ex.getRequestHeaders().getFirst("Host")
						: new File(path).getName().replaceFirst("\\.html?$", "");
				send(ex, 200, "text/html; charset=utf-8", "<html><head><title>" + name + "</title></head><body><h1>"
						+ name + "</h1><p>" + ex.getRequestURI() + "</p></body></html>");
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static String command(String text) throws Exception {
		JSONObject request = new JSONObject(text);
		String command = request.optString("command");
		synchronized (Backend.class) {
			Handler h = handlers.get(command);
			if (h == null) {
				System.err.println("backend: unknown command " + command + " " + text);
				return new JSONObject().put("reason", 99).put("reasonstring", "unknown command").toString();
			}
			try {
				return h.handle(request).toString();
			} catch (Fail f) {
				return new JSONObject().put("reason", f.reason).put("reasonstring", f.getMessage()).toString();
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws Exception {
		if (type.startsWith("application/json")) {
			// non-ASCII goes as JSON u-escapes, readable whatever charset the client decodes with
			StringBuilder sb = new StringBuilder();
			for (char c : text.toCharArray()) {
				sb.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
			}
			text = sb.toString();
		}
		send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
	}

	/** A solid PNG whose colour comes from the path: 120x120, or 360x120 for a banner (a name ending in _ad). */
	private static byte[] png(String path) throws Exception {
		int w = path.matches(".*_ad\\.\\w+") ? 360 : 120;
		BufferedImage img = new BufferedImage(w, 120, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
		for (int y = 0; y < 120; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The version checkversion reports: -Dversion when given, else the data's. */
	static String version() throws Exception {
		return System.getProperty("version", store.getJSONObject("version").getString("version"));
	}

	/**
	 * A generated APK (GET or POST) of 100 KiB, "Range: bytes=N-" answered with 206 and the bytes from N: the app's
	 * update in the version checkversion reports, a game's package, else a package named after the file.
	 */
	private static void apk(HttpExchange ex, String path) throws Exception {
		String name = new File(path).getName().replaceFirst("(?i)\\.apk$", "").replaceAll("\\W", "");
		String packageName = "com.example." + name.toLowerCase(), version = "1.0";
		for (JSONObject game : select("games", g -> g.optString("downloadurl").endsWith(path))) {
			packageName = game.getString("packet");
		}
		JSONObject update = store.getJSONObject("version");
		if (update.getString("upgradeurl").endsWith(path)) {
			packageName = update.getString("package");
			version = version();
		}
		byte[] all = Apk.build(packageName, version, 100 * 1024, path.hashCode());
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(range == null ? "" : range);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (!m.lookingAt()) {
			sendSlowly(ex, 200, all);
			return;
		}
		int from = Integer.parseInt(m.group(1));
		if (from >= all.length) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
			send(ex, 416, "text/plain", "");
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
		byte[] rest = new byte[all.length - from];
		System.arraycopy(all, from, rest, 0, rest.length);
		sendSlowly(ex, 206, rest);
	}

	/** Sends an APK at a phone's download speed (about 40 KB/s), so that a download takes a while. */
	private static void sendSlowly(HttpExchange ex, int status, byte[] bytes) throws Exception {
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(status, bytes.length);
		for (int at = 0; at < bytes.length; at += 4096) {
			ex.getResponseBody().write(bytes, at, Math.min(4096, bytes.length - at));
			ex.getResponseBody().flush();
			Thread.sleep(100);
		}
	}

	/**
	 * The avatar upload (multipart/form-data): keeps the file part "userfile" as /app142/image/portrait/<account>.png, which GET
	 * then serves, and sets the user's "image"; replies {"reason":0,"image":url}.
	 */
	private static JSONObject upload(HttpExchange ex, byte[] body) throws Exception {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (b < 0) {
			throw new IllegalArgumentException("not multipart: " + type);
		}
		byte[] sep = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		JSONObject fields = new JSONObject();
		byte[] file = null;
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int next = indexOf(body, sep, at + sep.length);
			if (next < 0) {
				break;
			}
			String part = new String(body, at + sep.length, next - at - sep.length, StandardCharsets.ISO_8859_1);
			int head = part.indexOf("\r\n\r\n");
			if (head > 0) {
				String headers = part.substring(0, head);
				String value = part.substring(head + 4, part.length() - 2);
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
				if (headers.contains("filename=") && headers.contains(" name=\"userfile\"")) {
					file = value.getBytes(StandardCharsets.ISO_8859_1);
				} else if (name.find()) {
					fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
		synchronized (Backend.class) {
			JSONObject user = user(fields.optString("account"));
			if (file == null || user == null) {
				return new JSONObject().put("reason", file == null ? 1 : 13).put("reasonstring", file == null ? "没有文件" : "请先登录");
			}
			String path = "/app142/image/portrait/" + user.getString("account") + ".png";
			uploads.put(path, file);
			user.put("image", "http://www.appserver.example" + path);
			return ok().put("image", user.getString("image"));
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** Runs the server by hand: java -cp ... backend.Backend (from the project root, as root for ports 80/443). */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("backend: listening on 127.0.0.1:80 and :443");
		Thread.currentThread().join();
	}
}
