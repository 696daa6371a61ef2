// The backend replacement for this app's server, written for this project: gold and phone credit, exchanges, gold refunds, flow packages and awards.
package backend;

import static backend.Backend.*;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Per user: gold ("score", every change logged in "scorerecords"), the phone credit won and not yet topped up
 * ("totalrecharge", 元), the free awards claimed ("freeawards"); per user lists: "exchanges", "recharges",
 * "flowhistory", "buyorders"; won awards are "myawards" (accept 1 once claimed, removed when given up).
 */
final class FeeArea {
	static void register() {
		on("lookexchangeable", r -> page(ok(), select("exchangeables", a -> true), r, 4, "totals", "awardinfo"));
		on("lookexchangeable2", r -> ok().put("awardinfo", list("feetiers")));
		on("scoreexchange", FeeArea::exchange);
		on("accumulatedrecharge", r -> ok().put("totalrecharge", needUser(r).optInt("totalrecharge")));
		on("rechargemobile", r -> {
			JSONObject user = needUser(r);
			int sum = r.optInt("sum"), credit = user.optInt("totalrecharge");
			if (sum <= 0 || r.optString("mobile").length() != 11) {
				throw fail(1, "充值信息有误");
			}
			if (credit < sum) {
				throw fail(20, "话费余额不足");
			}
			user.put("totalrecharge", credit - sum);
			list("recharges").put(new JSONObject().put("account", account(r)).put("mobile", r.optString("mobile"))
					.put("sum", sum).put("time", now()));
			return ok();
		});
		on("lookrechargeflowlist", r -> ok().put("flowlist", list("flows")));
		on("rechargemobileflow", r -> {
			JSONObject user = needUser(r);
			JSONObject flow = find("flows", "flowid", r.optString("flowid"));
			if (flow == null) {
				throw fail(1, "流量包不存在");
			}
			spend(user, flow.getInt("score"), "兑换" + flow.getString("name"));
			list("flowhistory").put(copy(flow).put("account", account(r)).put("effecttime", now()));
			return ok().put("score", user.getInt("score"));
		});
		on("lookrechargeflowhistory", r -> page(ok(), newest(of("flowhistory", needUser(r).getString("account")), "effecttime"),
				r, 10, "total", "flowlist"));
		on("lookmyscoredetail", r -> {
			String account = needUser(r).getString("account");
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject s : newest(of("scorerecords", account), "gottentime")) {
				if (Integer.parseInt(s.optString("score", "0")) > 0) {
					items.add(copy(s).put("type", "signin".equals(s.optString("type")) ? "每日签到" : s.optString("type")));
				}
			}
			return page(ok(), items, r, 10, "total", "scoredetaillist");
		});
		on("applybuyorder", r -> {
			String account = needUser(r).getString("account"), orderNo = r.optString("orderno").trim();
			if (orderNo.isEmpty()) {
				throw fail(1, "订单号不能为空");
			}
			if (find("buyorders", "orderno", orderNo) != null) {
				throw fail(2, "该订单号已申请过");
			}
			list("buyorders").put(new JSONObject().put("account", account).put("orderno", orderNo).put("product", "")
					.put("score", -1).put("state", "审核中").put("applytime", now()));
			return ok();
		});
		on("lookorderlist", r -> page(ok(), newest(of("buyorders", needUser(r).getString("account")), "applytime"),
				r, 10, "total", "orderinfo"));
		on("getaward", r -> {
			JSONObject mine = myAward(r, false);
			mine.put("accept", 1).put("acceptphone", account(r));
			JSONObject award = find("awards", "id", mine.optString("id"));
			if (award != null && "score".equals(award.optString("type"))) {
				addScore(user(mine.getString("account")), award.optInt("price"), "领取" + award.optString("name"));
			}
			return ok();
		});
		on("giveupaward", r -> {
			JSONObject mine = myAward(r, true);
			JSONArray all = list("myawards");
			for (int i = 0; i < all.length(); i++) {
				if (all.get(i) == mine) {
					all.remove(i);
					break;
				}
			}
			return ok();
		});
		on("awardaddress", FeeArea::address);
		on("lookfreeawardstate", r -> ok().put("state", freeAwards(needUser(r)).toString().contains("\"recharge\"") ? "yes" : "no"));
		on("getfreeaward", r -> {
			JSONObject user = needUser(r);
			String type = r.optString("type");
			JSONObject activity = find("activities", "type", type);
			if (activity == null) {
				throw fail(1, "活动不存在");
			}
			JSONArray got = freeAwards(user);
			if (got.toString().contains("\"" + type + "\"")) {
				throw fail(2, "已经领取过了");
			}
			got.put(type);
			user.put("totalrecharge", user.optInt("totalrecharge") + activity.optInt("price"));
			return ok();
		});
	}

	/** Gold for an award of the shop, a credit tier or an activity's gift; credit ("fee") goods add their price in 元. */
	private static JSONObject exchange(JSONObject r) throws Exception {
		JSONObject user = needUser(r);
		JSONObject award = anyAward(r.optString("awardid"));
		if (award.has("remains") && award.optInt("remains") <= 0) {
			throw fail(6, "已抢完");
		}
		spend(user, award.optInt("scorerequest"), "兑换" + award.optString("name"));
		if (award.has("remains")) { // an activity's limited gift (FlexArea)
			award.put("remains", award.optInt("remains") - 1);
		}
		if ("fee".equals(award.optString("type"))) {
			user.put("totalrecharge", user.optInt("totalrecharge") + award.optInt("price"));
		}
		list("exchanges").put(new JSONObject().put("account", user.getString("account")).put("awardid", award.getString("id"))
				.put("time", now()));
		return ok();
	}

	/** The shipping address of a won real award (myawardid), or of a real award bought with gold (its award id). */
	private static JSONObject address(JSONObject r) throws Exception {
		JSONObject user = needUser(r);
		if (r.optString("name").trim().isEmpty() || r.optString("address").trim().isEmpty()) {
			throw fail(1, "信息不完整");
		}
		JSONObject shipTo = new JSONObject().put("name", r.optString("name")).put("address", r.optString("address"))
				.put("tel", r.optString("tel"));
		String id = r.optString("myawardid");
		if (id.matches("-?\\d+")) {
			myAward(r, false).put("accept", 1).put("shipto", shipTo);
		} else {
			JSONObject award = anyAward(id);
			spend(user, award.optInt("scorerequest"), "兑换" + award.optString("name"));
			list("exchanges").put(new JSONObject().put("account", user.getString("account")).put("awardid", id)
					.put("time", now()).put("shipto", shipTo));
		}
		return ok();
	}

	/** An award that gold buys, refused (3) once expired. */
	private static JSONObject anyAward(String id) throws Exception {
		for (String kind : new String[] {"exchangeables", "feetiers", "awards"}) {
			JSONObject a = find(kind, "id", id);
			if (a != null && a.optString("enddate", "9999").compareTo(today()) < 0) {
				throw fail(3, "该奖品已过期");
			}
			if (a != null) {
				return a;
			}
		}
		throw fail(1, "奖品不存在");
	}

	/** Takes gold from the user, refusing (reason 2) when there is not enough. */
	private static void spend(JSONObject user, int gold, String type) throws Exception {
		if (user.optInt("score") < gold) {
			throw fail(2, "金币不足");
		}
		addScore(user, -gold, type);
	}

	/**
	 * The won award of the request's myawardid: 4 when unknown, 5 once expired (expiredate, else 30 days after it was
	 * won), 112 once claimed. A claim may go to another phone (GetAwardActivity), giving up only by its owner.
	 */
	private static JSONObject myAward(JSONObject r, boolean own) throws Exception {
		JSONObject mine = find("myawards", "myawardid", r.optInt("myawardid", -1));
		if (mine == null || own && !mine.optString("account").equals(account(r))) {
			throw fail(4, "奖品不存在");
		}
		if (mine.optInt("accept") != 0) {
			throw fail(112, "奖品已领取，不能重复领取");
		}
		if (expiry(mine).compareTo(today()) < 0) {
			throw fail(5, "奖品已过期");
		}
		return mine;
	}

	/** The last day a won award can be claimed: its expiredate, else 30 days after it was won. */
	static String expiry(JSONObject mine) {
		String won = mine.optString("gottime", today());
		return mine.optString("expiredate", LocalDate.parse(won.substring(0, 10)).plusDays(30).toString());
	}

	private static JSONArray freeAwards(JSONObject user) throws Exception {
		if (user.optJSONArray("freeawards") == null) {
			user.put("freeawards", new JSONArray());
		}
		return user.getJSONArray("freeawards");
	}

	/** Newest first; of the same time, the one added last first. */
	private static List<JSONObject> newest(List<JSONObject> items, String dateKey) {
		Collections.reverse(items);
		items.sort((a, b) -> b.optString(dateKey).compareTo(a.optString(dateKey)));
		return items;
	}
}
