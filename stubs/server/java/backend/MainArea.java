// The backend replacement for this app's server, written for this project: the start, home and shopping tabs' commands.
package backend;

import static backend.Backend.*;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class MainArea {
	static void register() {
		on("checkversion", r -> {
			JSONObject v = data().getJSONObject("version");
			return ok().put("version", version()).put("upgradeurl", v.getString("upgradeurl"))
					.put("brief", v.getString("brief"));
		});
		on("quickregist", r -> {
			String mac = account(r);
			if (mac.isEmpty()) {
				throw fail(2, "缺少设备号");
			}
			if (user(mac) != null) {
				throw fail(1, "设备已注册");
			}
			newUser(mac, r.optString("passwd"), true).put("channel", r.optString("channel"));
			return ok();
		});
		on("lookregisterstate", r -> {
			String mac = account(r);
			boolean bound = !mac.isEmpty() && !select("users", u -> !u.optBoolean("guest") && mac.equals(u.optString("devaccount"))).isEmpty();
			return ok().put("state", bound ? "registered" : "unregister");
		});
		on("signin", MainArea::signIn);
		on("lookad", r -> ok().put("activityinfo", new JSONArray(activities(1)))
				.put("productinfo", new JSONArray(select("products", p -> !p.optString("adpicture").isEmpty()))));
		on("lookad2", r -> ok().put("activityinfo", new JSONArray(activities(2))));
		on("lookmysinfo", r -> {
			JSONObject user = needUser(r);
			String account = user.getString("account"), today = today();
			int todayGold = 0;
			for (JSONObject s : select("scorerecords", s -> account.equals(s.optString("account")) && s.optString("gottentime").startsWith(today))) {
				todayGold += Math.max(0, Integer.parseInt(s.optString("score", "0")));
			}
			// the gold, today's gold, the phone credit (as accumulatedrecharge) and the place in the coin ranking
			return ok().put("score", user.optInt("score")).put("todaygold", todayGold)
					.put("curaccumulate", user.optInt("totalrecharge"))
					.put("myranking", FlexArea.scoreList(new JSONObject().put("account", account)).getInt("myranking"))
					.put("mygiftcount", of("myawards", account).size())
					.put("mygiftunaccept", select("myawards", a -> account.equals(a.optString("account")) && a.optInt("accept") == 0
							&& FeeArea.expiry(a).compareTo(today) >= 0).size())
					.put("myfavoritecount", of("favorites", account).size())
					.put("mybuycount", of("purchases", account).size())
					.put("myunreadmessage", select("messages", m -> account.equals(m.optString("account")) && m.optInt("state") == 0).size());
		});
		on("lookguessactivitynotify", r -> {
			String account = account(r), now = now();
			return ok().put("totals", select("guesses", g -> g.optString("startdate").compareTo(now) <= 0
					&& now.compareTo(g.optString("enddate")) < 0
					&& select("bets", b -> account.equals(b.optString("account")) && g.optString("id").equals(b.optString("id"))).isEmpty()).size());
		});
		on("lookentertainmentapp", r -> {
			String account = account(r), now = now();
			List<JSONObject> games = select("games", g -> true);
			for (int i = 0; i < games.size(); i++) {
				JSONObject g = copy(games.get(i)).put("servertime", now);
				String id = g.optString("gameid");
				for (JSONObject play : select("gameplays", p -> account.equals(p.optString("account")) && id.equals(p.optString("gameid")))) {
					for (String key : new String[] {"state", "scoregotten", "laststartup", "remainsecond"}) {
						if (play.has(key)) {
							g.put(key, play.get(key));
						}
					}
				}
				games.set(i, g);
			}
			return page(ok(), games, r, 4, "totals", "gamelist");
		});
		on("lookproductshoping", r -> page(ok(), select("products", p -> true), r, 5, "total", "productinfo"));
		on("lookproductjiandaobao", r -> {
			List<String> types = Arrays.asList(r.optString("producttype").split(","));
			return page(ok(), select("products", p -> types.contains(p.optString("type"))), r, 6, "total", "productinfo");
		});
	}

	/** Banner activities by position: 1 = the home banner, 2 = the shopping tab's hot banner. */
	private static List<JSONObject> activities(int position) throws Exception {
		String today = today();
		return select("activities", a -> a.optInt("position") == position && a.optString("enddate", "9999").compareTo(today) >= 0);
	}

	/** Daily sign-in: the streak goes on from yesterday, else starts at 1; the gold for day n is signin.scores[n-1] (the last one after). */
	private static JSONObject signIn(JSONObject r) throws Exception {
		JSONObject user = needUser(r);
		String today = today();
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		int days = user.optInt("continuedtime");
		int reason = 0;
		if (today.equals(user.optString("lastsignin"))) {
			reason = 16;
		} else {
			days = yesterday.equals(user.optString("lastsignin")) ? days + 1 : 1;
			user.put("lastsignin", today).put("continuedtime", days);
			addScore(user, signInScore(days), "signin");
		}
		return new JSONObject().put("reason", reason).put("continuedtime", days).put("signinscore", signInScore(days))
				.put("tomorrowscore", signInScore(days + 1));
	}

	private static int signInScore(int day) throws Exception {
		JSONArray scores = data().getJSONObject("signin").getJSONArray("scores");
		return scores.getInt(Math.max(0, Math.min(day, scores.length()) - 1));
	}
}
