// The backend replacement for this app's server, written for this project: the reward tasks and the newbie task tree.
package backend;

import static backend.Backend.*;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * data.json "tasks" and "treenodes" say how a user's doing is counted: the user's items under the key "donein" that
 * match "where", or the user's number "field". A task is done at "min" (default 1), claimable then and claimed once
 * ("taskclaims", paying dailyscore). A tree node is done at "maxstep"; the tree's layers are claimed from the lowest up,
 * each once, when all its nodes are done ("treeclaims", paying the sum of the layer's scoreaward). Node icons: one
 * colour a state, the node's own URL (the app loads each URL once at a time).
 */
final class TaskArea {
	static void register() {
		on("looktasklist", r -> {
			JSONObject user = user(account(r));
			JSONArray list = new JSONArray();
			for (JSONObject t : select("tasks", t -> true)) {
				list.put(plain(t).put("state", state(user, t)));
			}
			return ok().put("dailytaskinfo", list);
		});
		on("gettaskaward", r -> {
			JSONObject user = needUser(r), task = find("tasks", "taskname", r.optString("taskname"));
			if (task == null) {
				throw fail(40, "没有这个任务");
			}
			int state = state(user, task);
			if (state != 1) {
				throw fail(state == 2 ? 42 : 41, state == 2 ? "奖励已领取" : "任务还没完成");
			}
			list("taskclaims").put(new JSONObject().put("account", user.getString("account"))
					.put("taskname", task.getString("taskname")).put("gottentime", now()));
			addScore(user, task.optInt("dailyscore"), "悬赏任务");
			return ok();
		});
		on("looktasktreelist", r -> tree(needUser(r)));
		on("gettasklayeraward", r -> {
			JSONObject user = needUser(r), tree = tree(user);
			int gold = tree.getInt("getablescore"), layer = tree.getInt("getablelayer");
			if (gold <= 0) {
				throw fail(43, "unfinished".equals(tree.getString("layerstate")) ? "未完成该层所有任务" : "该层任务金币已领");
			}
			list("treeclaims").put(new JSONObject().put("account", user.getString("account")).put("layer", layer)
					.put("gottentime", now()));
			addScore(user, gold, "新手树第" + layer + "层");
			return ok();
		});
	}

	/** The tree as the user sees it: steps and states, the lowest unclaimed layer and the gold claimable there. */
	private static JSONObject tree(JSONObject user) throws Exception {
		List<JSONObject> nodes = select("treenodes", n -> true);
		int layer = claimedLayers(user) + 1, top = 0, gold = 0;
		boolean finished = true;
		JSONArray list = new JSONArray();
		for (JSONObject n : nodes) {
			int step = Math.min(n.getInt("maxstep"), count(user, n)), at = n.getInt("layer");
			boolean done = step >= n.getInt("maxstep");
			if (at == layer) {
				finished &= done;
				gold += n.optInt("scoreaward");
			}
			top = Math.max(top, at);
			list.put(plain(n).put("donestep", step).put("state", done ? "done" : at <= layer ? "active" : "inactive")
					.put("inactiveicon", img("tree_lock")).put("activeicon", img("tree_todo") + "?" + n.optString("treeid"))
					.put("doneicon", img("tree_done") + "?" + n.optString("treeid")));
		}
		int participants = 0, doneTotals = 0;
		for (JSONObject u : select("users", u -> !u.optBoolean("guest"))) {
			int claimed = claimedLayers(u);
			participants += claimed > 0 || nodes.stream().anyMatch(n -> count(u, n) > 0) ? 1 : 0;
			doneTotals += claimed >= top ? 1 : 0;
		}
		finished |= layer > top;
		return ok().put("participants", participants).put("donetotals", doneTotals)
				.put("getablescore", finished && layer <= top ? gold : 0).put("getablelayer", layer)
				.put("layerstate", finished ? "finished" : "unfinished").put("tasklist", list);
	}

	private static int claimedLayers(JSONObject user) {
		return of("treeclaims", user.optString("account")).size();
	}

	/** 0 to do, 1 done and claimable, 2 claimed. */
	private static int state(JSONObject user, JSONObject task) {
		if (user == null) {
			return 0;
		}
		String account = user.optString("account"), name = task.optString("taskname");
		if (!select("taskclaims", c -> account.equals(c.optString("account")) && name.equals(c.optString("taskname"))).isEmpty()) {
			return 2;
		}
		return count(user, task) >= task.optInt("min", 1) ? 1 : 0;
	}

	/** How much of what rule counts the user has done. */
	private static int count(JSONObject user, JSONObject rule) {
		if (!rule.has("donein")) {
			return user == null ? 0 : user.optInt(rule.optString("field"));
		}
		String account = user == null ? "" : user.optString("account");
		JSONObject where = rule.optJSONObject("where");
		return select(rule.optString("donein"), o -> account.equals(o.optString("account")) && matches(o, where)).size();
	}

	private static boolean matches(JSONObject o, JSONObject where) {
		for (Iterator<String> keys = where == null ? null : where.keys(); keys != null && keys.hasNext(); ) {
			String key = keys.next();
			if (!where.optString(key).equals(o.optString(key))) {
				return false;
			}
		}
		return true;
	}

	/** A copy without the counting rule, which the app doesn't read. */
	private static JSONObject plain(JSONObject o) throws Exception {
		JSONObject c = copy(o);
		for (String key : new String[] {"donein", "where", "field", "min"}) {
			c.remove(key);
		}
		return c;
	}
}
