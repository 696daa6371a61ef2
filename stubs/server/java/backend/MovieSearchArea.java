// The backend replacement for this app's server, written for this project: cinema tickets, product search and the super-rebate shops.
package backend;

import static backend.Backend.*;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class MovieSearchArea {
	static void register() {
		on("lookcinemalist", r -> {
			String city = r.optString("city").replaceFirst("市$", "");
			return page(ok(), select("cinemas", c -> city.equals(c.optString("city"))), r, 4, "total", "cinemalist");
		});
		on("exchangecinematicket", MovieSearchArea::exchange);
		on("topsearchkeyword", r -> {
			JSONArray columns = new JSONArray();
			for (JSONObject c : select("shopcolumns", c -> true)) {
				String name = c.getString("columnname");
				columns.put(copy(c).put("eclist", links(s -> name.equals(s.optString("column")))));
			}
			return ok().put("keywordlist", new JSONArray(hotKeywords())).put("ecommercelist", links(s -> s.optBoolean("hot")))
					.put("columnlist", columns);
		});
		on("lookkeywordlist", r -> {
			String input = r.optString("input").trim();
			Set<String> words = new LinkedHashSet<>();
			for (String k : hotKeywords()) {
				if (!input.isEmpty() && k.contains(input)) {
					words.add(k);
				}
			}
			for (JSONObject p : matching(input)) {
				words.add(p.getString("name"));
			}
			return ok().put("keywords", new JSONArray(new ArrayList<>(words).subList(0, Math.min(10, words.size()))));
		});
		on("searchproduct", r -> {
			String keyword = r.optString("keyword").trim();
			if (r.optInt("startindex") == 0 && !keyword.isEmpty()) {
				JSONObject k = find("keywords", "keyword", keyword);
				if (k == null) {
					list("keywords").put(k = new JSONObject().put("keyword", keyword));
				}
				k.put("count", k.optInt("count") + 1);
			}
			return page(ok(), matching(keyword), r, 4, "total", "productinfo");
		});
		on("clienttasknotify", r -> {
			list("tasknotifies").put(new JSONObject().put("account", account(r)).put("usertask", r.optString("usertask"))
					.put("time", now()));
			return ok();
		});
	}

	/** Ticket exchange: the cinema must offer the format, 1 to 4 tickets, paid in gold. */
	private static JSONObject exchange(JSONObject r) throws Exception {
		JSONObject user = needUser(r);
		JSONObject cinema = find("cinemas", "cinemaid", r.optString("cinemaid"));
		if (cinema == null) {
			throw fail(1, "影院不存在");
		}
		String type = r.optString("tickettype");
		int price = "2D".equals(type) || "3D".equals(type) ? cinema.optInt("price" + type.toLowerCase(), -1) : -1;
		if (price < 0) {
			throw fail(2, "该影院暂不支持" + type);
		}
		int number = r.optInt("number");
		if (number < 1 || number > 4) {
			throw fail(3, "每次可兑换1到4张");
		}
		if (user.optInt("score") < price * number) {
			throw fail(4, "金币余额不足");
		}
		addScore(user, -price * number, "cinematicket");
		String id = "t" + (list("cinematickets").length() + 1), code = code(8);
		list("cinematickets").put(new JSONObject().put("ticketid", id).put("account", user.getString("account"))
				.put("cinemaid", cinema.getString("cinemaid")).put("tickettype", type).put("number", number)
				.put("code", code).put("time", now()));
		return ok().put("resulturl", "http://www.service.example/h5/cinema/ticket.html?id=" + id + "&code=" + code);
	}

	/** The hot keywords, most searched first. */
	private static List<String> hotKeywords() {
		List<JSONObject> all = select("keywords", k -> true);
		all.sort((a, b) -> b.optInt("count") - a.optInt("count"));
		List<String> out = new ArrayList<>();
		for (int i = 0; i < Math.min(6, all.size()); i++) {
			out.add(all.get(i).optString("keyword"));
		}
		return out;
	}

	/** The products whose name holds any of the keyword's words. */
	private static List<JSONObject> matching(String keyword) {
		String[] words = keyword.trim().split("\\s+");
		return select("products", p -> {
			for (String w : words) {
				if (!w.isEmpty() && p.optString("name").contains(w)) {
					return true;
				}
			}
			return false;
		});
	}

	/** The shops that pass, as link objects {name, brief, url, picture}. */
	private static JSONArray links(java.util.function.Predicate<JSONObject> test) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject s : select("shops", test)) {
			out.put(new JSONObject().put("name", s.getString("name")).put("brief", s.getString("brief"))
					.put("url", s.getString("url")).put("picture", s.getString("picture")));
		}
		return out;
	}
}
