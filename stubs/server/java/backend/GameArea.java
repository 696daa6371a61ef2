// The backend replacement for this app's server, written for this project: games (lists, downloads, play and coins),
// the lucky wheel, gold guesses and my prize records (lookscore and the winners' list lookawardlist are in ShakeArea).
package backend;

import static backend.Backend.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class GameArea {
	/** Seconds a game must be played after its first start before its coins can be claimed. */
	static final int PLAY_SECONDS = 180;
	/** Downloads an account may start in half an hour (reason 45 beyond). */
	static final int DOWNLOADS_PER_HALF_HOUR = 5;
	static final String NEVER = "0000-00-00 00:00:00";

	static void register() {
		on("lookgamelist", r -> {
			String account = account(r), type = r.optString("type");
			List<JSONObject> items = new ArrayList<>();
			if ("no".equals(r.optString("hotgame"))) {
				for (JSONObject p : select("gameplays", p -> account.equals(p.optString("account")) && !p.optBoolean("removed"))) {
					items.add(game(find("games", "gameid", p.optString("gameid")), p));
				}
				if (items.isEmpty()) {
					throw fail(42, "您还没有下载过游戏");
				}
			} else {
				for (JSONObject g : select("games", g -> type.isEmpty() || type.equals(g.optString("type")))) {
					items.add(game(g, play(account, g.optString("gameid"))));
				}
			}
			return page(ok(), items, r, 10, "totals", "gamelist");
		});
		on("lookgamedetail", r -> {
			JSONObject g = game(needGame(r), play(account(r), r.optString("gameid")));
			JSONObject detail = new JSONObject();
			for (String key : new String[] {"laststartup", "servertime", "remainsecond", "noticelist"}) {
				detail.put(key, g.get(key));
			}
			return ok().put("gamedetail", detail);
		});
		on("notifygameoperation", GameArea::operation);
		on("receivegamescore", r -> {
			JSONObject user = needUser(r), g = needGame(r), p = play(account(r), g.getString("gameid"));
			if (p != null && "finished".equals(p.optString("state"))) {
				throw fail(1, "金币已领取过了");
			}
			if (!played(p)) {
				throw fail(1, "试玩时间未到，请稍后再领取");
			}
			addScore(user, g.optInt("score"), "试玩" + g.optString("name"));
			p.put("state", "finished").put("scoregotten", g.optInt("score"));
			return ok().put("promptmessage", "已领取" + g.optInt("score") + "金币");
		});
		on("removedownloadgame", r -> {
			JSONArray ids = new JSONArray(r.optString("gamelist", "[]"));
			for (int i = 0; i < ids.length(); i++) {
				JSONObject p = play(account(r), ids.optString(i));
				if (p != null) {
					p.put("removed", true);
				}
			}
			return ok();
		});

		on("lookawardinfo", r -> {
			JSONObject wheel = data().getJSONObject("wheel");
			JSONArray prizes = wheel.getJSONArray("prizes"), awards = new JSONArray();
			for (int i = 0; i < prizes.length(); i++) {
				JSONObject prize = prizes.getJSONObject(i);
				awards.put(copy(find("awards", "id", prize.getString("id"))).put("position", prize.getInt("position")));
			}
			return ok().put("awardinfo", awards).put("needscore", wheel.getInt("needscore"))
					.put("wheelimage", wheel.getString("wheelimage"));
		});
		on("drawaward", GameArea::draw);
		on("lookmyawardlist", r -> page(ok(), records(of("myawards", account(r))), r, 10, "total", "awardlist"));

		on("lookguessawardactivelist", r -> {
			String now = now();
			return ok().put("guessinfo", new JSONArray(select("guesses", g -> g.optString("startdate").compareTo(now) <= 0)));
		});
		on("participateguessaward", GameArea::bet);
		on("lookguessawardhistory", r -> {
			String account = needUser(r).getString("account"), now = now();
			List<JSONObject> bets = of("bets", account), items = new ArrayList<>();
			bets.sort((a, b) -> b.optString("bettime").compareTo(a.optString("bettime")));
			for (JSONObject b : bets.subList(0, Math.min(50, bets.size()))) {
				JSONObject g = find("guesses", "id", b.optString("id"));
				String result = now.compareTo(g.optString("opendate")) >= 0 ? g.optString("result") : "";
				int yes = 0, no = 0;
				for (JSONObject o : select("bets", o -> g.optString("id").equals(o.optString("id")))) {
					yes += "yes".equals(o.optString("betitem")) ? o.optInt("betscore") : 0;
					no += "no".equals(o.optString("betitem")) ? o.optInt("betscore") : 0;
				}
				items.add(new JSONObject().put("opendate", g.optString("opendate")).put("brief", g.optString("brief"))
						.put("betitem", b.optString("betitem")).put("betscore", b.optInt("betscore")).put("type", 1)
						.put("betresult", result.isEmpty() ? 1 : result.equals(b.optString("betitem")) ? 2 : 4)
						.put("openresult", result).put("yestotals", yes).put("nototals", no));
			}
			return page(ok(), items, r, 10, "total", "guesslist");
		});
	}

	/** download: reason 41 when the coins were already got, 45 over the half-hour quota; startup starts the play time. */
	private static JSONObject operation(JSONObject r) throws Exception {
		String account = account(r), since = time(System.currentTimeMillis() - 1800000L);
		boolean download = "download".equals(r.optString("optype"));
		if (download && select("gameplays", o -> account.equals(o.optString("account")) && o.optString("downloadtime").compareTo(since) > 0)
				.size() >= DOWNLOADS_PER_HALF_HOUR) {
			throw fail(45, "当前下载机会已用完，请于半小时后再继续下载");
		}
		JSONObject g = needGame(r), p = play(account, g.getString("gameid"));
		if (p == null) {
			p = new JSONObject().put("account", account).put("gameid", g.getString("gameid")).put("state", "initial");
			list("gameplays").put(p);
		}
		if (download) {
			p.put("removed", false).put("downloadtime", now());
			if ("finished".equals(p.optString("state"))) {
				return new JSONObject().put("reason", 41).put("dlprompt", "你曾经安装过" + g.optString("name") + "，本次下载不会有金币奖励，是否继续？");
			}
		} else if ("startup".equals(r.optString("optype")) && "initial".equals(p.optString("state"))) {
			p.put("state", g.optInt("score") > 0 ? "getable" : "finished").put("laststartup", now())
					.put("remainsecond", PLAY_SECONDS).put("scoregotten", g.optInt("score"));
		}
		return ok();
	}

	/** A prize drawn at random by its chance, for the wheel's needscore; it goes to the account's prizes unclaimed. */
	private static JSONObject draw(JSONObject r) throws Exception {
		JSONObject user = needUser(r), wheel = data().getJSONObject("wheel");
		int cost = wheel.getInt("needscore");
		if (user.optInt("score") < cost) {
			throw fail(19, "金币不足");
		}
		JSONArray prizes = wheel.getJSONArray("prizes");
		int total = 0;
		for (int i = 0; i < prizes.length(); i++) {
			total += prizes.getJSONObject(i).getInt("chance");
		}
		int roll = (int) (Math.random() * total), i = 0;
		while ((roll -= prizes.getJSONObject(i).getInt("chance")) >= 0) {
			i++;
		}
		String id = prizes.getJSONObject(i).getString("id");
		int score = addScore(user, -cost, "转盘抽奖"), myAwardId = 0;
		for (JSONObject a : select("myawards", a -> true)) {
			myAwardId = Math.max(myAwardId, a.optInt("myawardid"));
		}
		list("myawards").put(new JSONObject().put("myawardid", ++myAwardId).put("account", user.getString("account"))
				.put("id", id).put("accept", 0).put("gottime", now()).put("source", "draw"));
		return ok().put("awardinfo", id).put("myawardid", myAwardId).put("score", score);
	}

	private static JSONObject bet(JSONObject r) throws Exception {
		JSONObject user = needUser(r), g = find("guesses", "id", r.optString("id"));
		int score = r.optInt("betscore");
		if (g == null || now().compareTo(g.optString("enddate")) >= 0) {
			throw fail(1, "该活动已截止");
		}
		if (!select("bets", b -> user.optString("account").equals(b.optString("account")) && g.optString("id").equals(b.optString("id"))).isEmpty()) {
			throw fail(1, "您已参与过该竞猜");
		}
		if (score <= 0 || user.optInt("score") < score) {
			throw fail(19, "金币不足");
		}
		addScore(user, -score, "金币猜奖");
		list("bets").put(new JSONObject().put("account", user.getString("account")).put("id", g.getString("id"))
				.put("betitem", r.optString("betitem")).put("betscore", score).put("bettime", now()));
		return ok();
	}

	/** The game with the account's progress: state, play time and the four steps download, start, play, claim. */
	private static JSONObject game(JSONObject g, JSONObject p) throws Exception {
		String state = p == null ? "initial" : p.optString("state");
		JSONObject out = copy(g).put("state", state).put("servertime", now()).put("laststartup", NEVER).put("remainsecond", 0)
				.put("promptmessage", "finished".equals(state) ? "已领取" + p.optInt("scoregotten") + "金币" : "getable".equals(state) ? "" : g.optString("notice"));
		if (p != null && p.has("laststartup")) {
			out.put("laststartup", p.get("laststartup")).put("remainsecond", p.get("remainsecond")).put("scoregotten", p.optInt("scoregotten", g.optInt("score")));
		}
		boolean[] done = {p != null, p != null && p.has("laststartup"), "finished".equals(state) || played(p), "finished".equals(state)};
		JSONArray steps = out.getJSONArray("noticelist");
		for (int i = 0; i < steps.length(); i++) {
			steps.getJSONObject(i).put("donestate", i < done.length && done[i] ? "done" : "undone");
		}
		return out;
	}

	/** Started, and played long enough to claim. */
	private static boolean played(JSONObject p) {
		return p != null && "getable".equals(p.optString("state"))
				&& now().compareTo(time(millis(p.optString("laststartup")) + p.optInt("remainsecond") * 1000L)) >= 0;
	}

	private static JSONObject play(String account, String gameId) {
		List<JSONObject> found = select("gameplays", p -> account.equals(p.optString("account")) && gameId.equals(p.optString("gameid")));
		return found.isEmpty() ? null : found.get(0);
	}

	private static JSONObject needGame(JSONObject r) {
		JSONObject g = find("games", "gameid", r.optString("gameid"));
		if (g == null) {
			throw fail(1, "游戏不存在");
		}
		return g;
	}

	/** Prize records, newest first, as the prize record list reads them. */
	private static List<JSONObject> records(List<JSONObject> mine) throws Exception {
		mine.sort((a, b) -> b.optString("gottime").compareTo(a.optString("gottime")));
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject m : mine) {
			JSONObject award = find("awards", "id", m.optString("id")), user = user(m.optString("account"));
			out.add(new JSONObject().put("recordid", String.valueOf(m.opt("myawardid"))).put("account", m.optString("account"))
					.put("nickname", user == null ? "" : user.optString("nickname")).put("giftname", award == null ? "" : award.optString("name"))
					.put("gottime", m.optString("gottime")).put("source", m.optString("source", "shake"))
					.put("location", user == null ? "" : user.optString("city")));
		}
		return out;
	}

	private static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (Exception e) {
			return Long.MAX_VALUE / 2;
		}
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}
}
