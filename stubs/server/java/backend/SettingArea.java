// The backend replacement for this app's server, written for this project: the settings screens' commands.
package backend;

import static backend.Backend.*;

import org.json.JSONObject;

/** Feedback is kept under "feedbacks"; logout (AccountArea), reporttaskshare (GoodsArea), checkversion (MainArea). */
final class SettingArea {
	static void register() {
		on("feedback", r -> {
			String account = account(r), content = r.optString("content").trim();
			if (account.isEmpty()) {
				throw fail(13, "请先登录");
			}
			if (content.isEmpty()) {
				throw fail(1, "反馈内容不能为空");
			}
			list("feedbacks").put(new JSONObject().put("account", account).put("content", content)
					.put("netenv", r.optString("netenv")).put("mobilemodel", r.optString("mobilemodel"))
					.put("appversion", r.optString("appversion")).put("date", now()));
			return ok();
		});
	}
}
