// The backend replacement for this app's server, written for this project: shake for prizes, the winners list and the drawer's gold.
package backend;

import static backend.Backend.*;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * data.json "shake": {"daily": shakes a day, "awardids": the shakable "awards"}. A user's shakes of the day are
 * counted in "shakedate"/"shakes"; a win is a "myawards" item with source "shake".
 */
final class ShakeArea {
	private static final SecureRandom random = new SecureRandom();

	static void register() {
		on("lookshakableaward", r -> {
			JSONArray awards = new JSONArray();
			for (JSONObject a : shakable()) {
				awards.put(copy(a).put("preview", a.optString("preview", a.optString("picture"))));
			}
			return ok().put("shakable", left(user(account(r)))).put("awardinfo", awards);
		});
		on("shake", r -> {
			JSONObject user = needUser(r);
			int left = left(user);
			if (left <= 0) {
				throw fail(30, "今天摇奖机会用完了，明天再来");
			}
			user.put("shakedate", today()).put("shakes", used(user) + 1);
			List<JSONObject> awards = shakable();
			JSONObject award = awards.get(random.nextInt(awards.size()));
			int id = 1;
			for (JSONObject m : select("myawards", m -> true)) {
				id = Math.max(id, m.optInt("myawardid") + 1);
			}
			list("myawards").put(new JSONObject().put("myawardid", id).put("account", user.getString("account"))
					.put("id", award.getString("id")).put("accept", 0).put("gottime", now()).put("source", "shake"));
			return ok().put("shakable", left - 1).put("awardinfo", award).put("myawardid", id);
		});
		on("lookawardlist", r -> {
			List<JSONObject> wins = select("myawards", m -> true);
			wins.sort(Comparator.comparing((JSONObject m) -> m.optString("gottime")).reversed());
			JSONArray list = new JSONArray();
			for (JSONObject m : wins.subList(0, Math.min(10, wins.size()))) {
				JSONObject award = find("awards", "id", m.optString("id"));
				JSONObject user = user(m.optString("account"));
				list.put(new JSONObject().put("recordid", String.valueOf(m.optInt("myawardid")))
						.put("account", m.optString("account")).put("nickname", user == null ? "" : user.optString("nickname"))
						.put("giftname", award == null ? "" : award.optString("name")).put("gottime", m.optString("gottime"))
						.put("source", m.optString("source", "shake")).put("location", user == null ? "" : user.optString("city")));
			}
			return ok().put("awardlist", list);
		});
		on("lookscore", r -> ok().put("score", needUser(r).optInt("score")));
	}

	private static List<JSONObject> shakable() throws Exception {
		JSONArray ids = data().getJSONObject("shake").getJSONArray("awardids");
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject a = find("awards", "id", ids.getString(i));
			if (a != null) {
				out.add(a);
			}
		}
		return out;
	}

	private static int used(JSONObject user) {
		return today().equals(user.optString("shakedate")) ? user.optInt("shakes") : 0;
	}

	/** Shakes left today; someone unknown sees the day's number, and is asked to log in on shaking. */
	private static int left(JSONObject user) throws Exception {
		int daily = data().getJSONObject("shake").getInt("daily");
		return user == null ? daily : Math.max(0, daily - used(user));
	}
}
