// The backend replacement for this app's server, written for this project: goods lists, detail, collections, comments, buying and the share report.
package backend;

import static backend.Backend.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class GoodsArea {
	static void register() {
		on("lookproduct9dot9", r -> page(ok(), select("products", p -> p.optDouble("price") <= 9.9 && !"game".equals(p.optString("type"))), r, 4, "total", "productinfo"));
		on("lookproductfreepostage", r -> page(ok(), select("products", p -> p.optBoolean("freepostage")), r, 6, "total", "productinfo"));
		on("lookproductdiscount", r -> {
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject p : select("products", p -> p.optDouble("marketprice") > p.optDouble("price"))) {
				items.add(copy(p).put("discount", String.valueOf(Math.round(p.optDouble("price") * 100 / p.optDouble("marketprice")) / 10.0)));
			}
			items.sort((a, b) -> Double.compare(a.optDouble("discount"), b.optDouble("discount")));
			return page(ok(), items, r, 6, "total", "productinfo");
		});
		on("lookproductguessyoulike", GoodsArea::guessYouLike);
		on("lookproducttopsell2", GoodsArea::topSell);
		on("lookproduct", r -> {
			JSONObject p = product(r);
			List<JSONObject> comments = comments(p.getString("id"));
			return ok().put("productinfo", copy(p).put("totalcomment", comments.size())
					.put("comment", new JSONArray(comments.subList(0, Math.min(3, comments.size())))));
		});
		on("looksimilar", r -> {
			String id = r.optString("productid");
			List<JSONObject> items = select("products", p -> p.optString("type").equals(r.optString("type")) && !id.equals(p.optString("id")));
			items.sort((a, b) -> b.optInt("popularity") - a.optInt("popularity"));
			return ok().put("productinfo", new JSONArray(items.subList(0, Math.min(6, items.size()))));
		});
		on("lookcollected", r -> ok().put("status", collection(r) != null ? "collected" : "uncollected"));
		on("addcollection", r -> {
			if (user(account(r)) == null) {
				throw fail(23, "账号未登录或已过期，请重新登录");
			}
			String id = product(r).getString("id");
			if (collection(r) != null) {
				throw fail(106, "已经收藏过了");
			}
			list("favorites").put(new JSONObject().put("favid", "f" + code(8)).put("account", account(r))
					.put("productid", id).put("favdate", today()));
			return ok();
		});
		// deletecollection is registered by FlexArea (the collections list uses it too).
		on("getcomment", r -> page(ok(), comments(r.optString("productid")), r, 10, "total", "comment"));
		on("addcomment", r -> {
			JSONObject user = needUser(r);
			String id = product(r).getString("id"), text = r.optString("comment").trim();
			if (text.isEmpty() || text.length() > 300) {
				throw fail(2, "评论内容为1到300字");
			}
			list("comments").put(new JSONObject().put("id", "c" + code(8)).put("productid", id)
					.put("account", user.getString("account")).put("date", now()).put("star", r.optInt("star", 5)).put("content", text));
			return ok();
		});
		on("playerclickproduct", r -> {
			list("productclicks").put(new JSONObject().put("account", account(r)).put("type", r.optString("type")).put("date", now()));
			return ok();
		});
		on("buyproduct", r -> {
			JSONObject user = needUser(r), p = product(r);
			list("purchases").put(new JSONObject().put("buyid", "b" + code(8)).put("account", user.getString("account"))
					.put("productid", p.getString("id")).put("date", today()));
			return ok().put("website", p.optString("link"));
		});
		on("reporttaskshare", r -> {
			list("shares").put(new JSONObject().put("account", account(r)).put("shareto", r.optString("shareto")).put("date", now()));
			return ok();
		});
	}

	private static JSONObject product(JSONObject r) throws Exception {
		JSONObject p = find("products", "id", r.optString("productid"));
		if (p == null) {
			throw fail(1, "商品不存在");
		}
		return p;
	}

	private static JSONObject collection(JSONObject r) {
		List<JSONObject> found = select("favorites", f -> account(r).equals(f.optString("account"))
				&& r.optString("productid").equals(f.optString("productid")));
		return found.isEmpty() ? null : found.get(0);
	}

	/** The product's comments, newest first. */
	private static List<JSONObject> comments(String productId) {
		List<JSONObject> items = select("comments", c -> productId.equals(c.optString("productid")));
		items.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
		return items;
	}

	/** Goods not yet collected, those of the types the user clicked and collected most first, then by popularity. */
	private static JSONObject guessYouLike(JSONObject r) throws Exception {
		String account = account(r);
		Map<String, Integer> weight = new HashMap<>();
		for (JSONObject c : of("productclicks", account)) {
			weight.merge(c.optString("type"), 1, Integer::sum);
		}
		List<String> collected = new ArrayList<>();
		for (JSONObject f : of("favorites", account)) {
			collected.add(f.optString("productid"));
			JSONObject p = find("products", "id", f.optString("productid"));
			if (p != null) {
				weight.merge(p.optString("type"), 2, Integer::sum);
			}
		}
		List<JSONObject> items = select("products", p -> !collected.contains(p.optString("id")) && !"game".equals(p.optString("type")));
		items.sort((a, b) -> {
			int w = weight.getOrDefault(b.optString("type"), 0) - weight.getOrDefault(a.optString("type"), 0);
			return w != 0 ? w : b.optInt("popularity") - a.optInt("popularity");
		});
		return page(ok(), items, r, 6, "total", "productinfo");
	}

	/** The ranking of the last three days (data "topsell": day1..day3 product ids) for the types asked, paged as one list. */
	private static JSONObject topSell(JSONObject r) throws Exception {
		List<String> types = Arrays.asList(r.optString("producttype").split(","));
		List<JSONObject> entries = new ArrayList<>();
		JSONObject ranking = data().getJSONObject("topsell");
		for (int day = 1; day <= 3; day++) {
			JSONArray ids = ranking.getJSONArray("day" + day);
			for (int i = 0; i < ids.length(); i++) {
				JSONObject p = find("products", "id", ids.getString(i));
				if (p != null && types.contains(p.optString("type"))) {
					entries.add(new JSONObject().put("day", day).put("product", p));
				}
			}
		}
		JSONObject reply = page(ok(), entries, r, 6, "total", "entries");
		JSONArray page = (JSONArray) reply.remove("entries");
		for (int i = 0; i < page.length(); i++) {
			JSONObject e = page.getJSONObject(i);
			reply.append("product_day" + e.getInt("day"), e.get("product"));
		}
		return reply;
	}
}
