// The backend replacement for this app's server, written for this project: activities, recommendations, the rich list, my prizes, collections, purchases and messages.
package backend;

import static backend.Backend.*;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

final class FlexArea {
	static void register() {
		on("lookactivity", r -> {
			String type = r.optString("activitytype", "all"), today = today();
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject a : select("activities", a -> "all".equals(type) || type.equals(a.optString("type")))) {
				String status = today.compareTo(a.optString("startdate")) < 0 ? "notstart"
						: today.compareTo(a.optString("enddate", "9999")) > 0 ? "finish" : "ongoing";
				items.add(copy(a).put("status", status));
			}
			return page(ok(), items, r, 10, "total", "activity");
		});
		on("lookproductactivity", r -> page(ok(), members(r, "productids", "products"), r, 10, "total", "productinfo"));
		on("lookproductactivity2", r -> {
			List<JSONObject> gifts = new ArrayList<>();
			for (JSONObject a : members(r, "awardids", "awards")) {
				gifts.add(copy(a).put("content", a.optString("detail")).put("preview", a.optString("picture")));
			}
			return page(ok(), gifts, r, 10, "total", "productinfo");
		});
		on("lookproductrecommend2", r -> {
			boolean today = "yes".equals(r.optString("istoday"));
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject c : select("recommends", c -> (c.optInt("daysago") == 0) == today)) {
				JSONObject p = find("products", "id", c.optString("productid"));
				if (p == null) {
					continue;
				}
				items.add(new JSONObject().put("id", p.getString("id")).put("image", p.optString("image"))
						.put("name", p.optString("name")).put("brief", p.optString("detail")).put("price", p.optDouble("price"))
						.put("returnscore", p.optInt("returnscore")).put("offshelve", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date(System.currentTimeMillis() + c.optInt("hoursleft") * 3600000L))));
			}
			JSONObject list = page(new JSONObject(), items, r, 10, "total", "productlist");
			return ok().put("total", list.get("total")).put("pagesize", 10)
					.put("topicinfo", new JSONObject().put("productlist", list.get("productlist")));
		});
		on("lookscorelist", FlexArea::scoreList);

		on("lookaward", r -> {
			String today = today();
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject m : newest(of("myawards", account(r)), "gottime")) {
				JSONObject a = find("awards", "id", m.optString("id"));
				JSONObject o = copy(a == null ? m : a);
				String expire = m.optString("expiredate", day(m.optString("gottime"), 30));
				o.put("id", m.optString("id")).put("myawardid", m.optInt("myawardid")).put("accept", m.optInt("accept"))
						.put("brief", o.optString("detail")).put("preview", o.optString("preview", o.optString("picture")))
						.put("enddate", expire).put("awardnum", m.optInt("num", 1))
						.put("status", m.optInt("accept") != 0 ? 2 : expire.compareTo(today) < 0 ? 5 : 1);
				items.add(o);
			}
			return page(ok(), items, r, 10, "total", "awardinfo");
		});
		on("lookcollection", r -> {
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject f : newest(of("favorites", account(r)), "favdate")) {
				items.add(product(f.optString("productid")).put("favid", f.optString("favid")).put("favdate", f.optString("favdate")));
			}
			return page(ok(), items, r, 10, "total", "collection");
		});
		on("getbuyinstall", r -> {
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject p : newest(of("purchases", account(r)), "date")) {
				if (!p.has("buyid")) {
					p.put("buyid", "b" + code(8));
				}
				items.add(product(p.optString("productid")).put("id", p.getString("buyid")).put("favdate", p.optString("date")));
			}
			return page(ok(), items, r, 10, "total", "buyinstall");
		});
		on("deleteaward", r -> remove("myawards", r, m -> m.optInt("myawardid") == r.optInt("myawardid", -1)));
		on("deletecollection", r -> remove("favorites", r, f -> f.optString("productid").equals(r.optString("productid"))));
		on("delbuyinstall", r -> remove("purchases", r, p -> p.optString("buyid").equals(r.optString("buyid"))));

		on("lookmessagelist", r -> {
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject m : newest(of("messages", account(r)), "msgdate")) {
				items.add(copy(m).put("id", m.optString("messageid")));
			}
			return page(ok(), items, r, 10, "total", "messageinfo");
		});
		on("reportreadmessage", r -> {
			for (JSONObject m : select("messages", m -> m.optString("messageid").equals(r.optString("messageid"))
					&& m.optString("account").equals(account(r)))) {
				m.put("state", 1);
			}
			return ok();
		});
	}

	/** The items of kind whose ids the request's activity (activityid) lists under key. */
	private static List<JSONObject> members(JSONObject r, String key, String kind) throws Exception {
		JSONObject a = find("activities", "id", r.optString("activityid"));
		if (a == null) {
			throw fail(1, "活动不存在");
		}
		List<JSONObject> out = new ArrayList<>();
		JSONArray ids = a.optJSONArray(key);
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject o = find(kind, "id", ids.getString(i));
			if (o != null) {
				out.add(o);
			}
		}
		return out;
	}

	/** A product as a row of my collections or purchases (image as picture, detail as brief). */
	private static JSONObject product(String id) throws Exception {
		JSONObject p = find("products", "id", id);
		JSONObject o = p == null ? new JSONObject() : copy(p);
		return o.put("productid", id).put("picture", o.optString("image")).put("brief", o.optString("detail"));
	}

	private static List<JSONObject> newest(List<JSONObject> items, String dateKey) {
		items.sort((a, b) -> b.optString(dateKey).compareTo(a.optString(dateKey)));
		return items;
	}

	/** The date (yyyy-MM-dd) days after the time's date. */
	private static String day(String time, int days) {
		try {
			return LocalDate.parse(time.substring(0, 10)).plusDays(days).toString();
		} catch (Exception e) {
			return LocalDate.now().plusDays(days).toString();
		}
	}

	/** Deletes the account's items under key that match; reason 1 when there is none. */
	private static JSONObject remove(String key, JSONObject r, Predicate<JSONObject> test) throws Exception {
		String account = account(r);
		JSONArray a = list(key);
		int removed = 0;
		for (int i = a.length() - 1; i >= 0; i--) {
			JSONObject o = a.optJSONObject(i);
			if (o != null && account.equals(o.optString("account")) && test.test(o)) {
				a.remove(i);
				removed++;
			}
		}
		if (removed == 0) {
			throw fail(1, "记录不存在");
		}
		return ok();
	}

	/**
	 * The rich list of a period (periodic week, month or totals): the seeded "rankings" figures plus the gold the users
	 * earned in the period ("scorerecords"), highest first, with the asking account's score and rank.
	 */
	static JSONObject scoreList(JSONObject r) throws Exception {
		String period = r.optString("periodic", "totals");
		LocalDate now = LocalDate.now();
		String from = "week".equals(period) ? now.with(DayOfWeek.MONDAY).toString()
				: "month".equals(period) ? now.withDayOfMonth(1).toString() : "";
		Map<String, JSONObject> rows = new LinkedHashMap<>();
		for (JSONObject s : select("rankings", s -> true)) {
			row(rows, s.getString("account"), s).put("scoretotal", s.optInt(period));
		}
		for (JSONObject s : select("scorerecords", s -> s.optString("gottentime").compareTo(from) >= 0)) {
			int score = Integer.parseInt(s.optString("score", "0"));
			if (score > 0) {
				JSONObject row = row(rows, s.optString("account"), null);
				row.put("scoretotal", row.optInt("scoretotal") + score);
			}
		}
		List<JSONObject> list = new ArrayList<>(rows.values());
		list.sort((a, b) -> b.optInt("scoretotal") - a.optInt("scoretotal"));
		String account = account(r);
		int myScore = 0, myRanking = list.size() + 1;
		for (int i = 0; i < list.size(); i++) {
			list.get(i).put("rank", i + 1);
			if (list.get(i).getString("account").equals(account)) {
				myScore = list.get(i).optInt("scoretotal");
				myRanking = i + 1;
			}
		}
		return page(ok().put("myscore", myScore).put("myranking", myRanking), list, r, Math.max(1, list.size()),
				"totals", "scoretotallist");
	}

	private static JSONObject row(Map<String, JSONObject> rows, String account, JSONObject seed) throws Exception {
		JSONObject row = rows.get(account);
		if (row == null) {
			JSONObject u = user(account);
			JSONObject from = u != null ? u : seed != null ? seed : new JSONObject();
			row = new JSONObject().put("account", account).put("nickname", from.optString("nickname"))
					.put("location", u != null ? u.optString("city") : from.optString("location")).put("scoretotal", 0);
			rows.put(account, row);
		}
		return row;
	}
}
