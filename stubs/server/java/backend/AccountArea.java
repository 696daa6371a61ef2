// The backend replacement for this app's server, written for this project: accounts, passwords and the profile.
package backend;

import static backend.Backend.*;

import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A phone registers (registname texts it a password), logs in with that password, which activates it; codes texted
 * by retrievepassword reset the password. Reasons: 2 unknown phone, 3 wrong password, 4 phone already registered,
 * 13 not logged in, 1 a value the request lacks or gets wrong.
 */
final class AccountArea {
	static void register() {
		on("registname", r -> {
			String phone = phone(r, "account");
			JSONObject u = user(phone);
			if (u != null && !u.optBoolean("guest") && u.optBoolean("activated", true)) {
				throw fail(4, "该手机号已注册，请直接登录");
			}
			if (u == null) {
				u = newUser(phone, "", false).put("activated", false);
			}
			u.put("passwd", code(6));
			sms(phone, "您的登录密码是" + u.getString("passwd"));
			return ok();
		});
		on("login", r -> {
			JSONObject u = phoneUser(r);
			if (!u.getString("passwd").equals(r.optString("passwd"))) {
				throw fail(3, "密码错误");
			}
			String invite = r.optString("invitecode").trim();
			if (!invite.isEmpty()) {
				JSONObject inviter = find("users", "invitecode", invite);
				if (inviter == null || inviter == u) {
					throw fail(1, "邀请码不存在");
				}
				u.put("invitedby", inviter.getString("account"));
			}
			if (!r.optString("devaccount").isEmpty()) {
				u.put("devaccount", r.getString("devaccount"));
			}
			u.put("activated", true);
			return ok().put("account", u.getString("account")).put("lastsignin", u.optString("lastsignin", "0000-00-00"))
					.put("invitecode", u.optString("invitecode")).put("portrait", u.optString("image"));
		});
		on("logout", r -> ok());
		on("retrievepassword", r -> {
			JSONObject u = phoneUser(r).put("authcode", code(6));
			sms(u.getString("account"), "您的验证码是" + u.getString("authcode"));
			return ok();
		});
		on("resetpassword", r -> {
			JSONObject u = phoneUser(r);
			if (!u.has("authcode") || !u.getString("authcode").equals(r.optString("authcode"))) {
				throw fail(1, "验证码错误");
			}
			u.put("passwd", password(r, "password")).remove("authcode");
			return ok();
		});
		on("passwdmodify", r -> {
			JSONObject u = needUser(r);
			if (!u.getString("passwd").equals(r.optString("passwd"))) {
				throw fail(3, "原密码错误");
			}
			u.put("passwd", password(r, "newpasswd")).put("passwdmodified", u.optInt("passwdmodified") + 1);
			return ok();
		});
		on("changetelnumber", r -> {
			String old = needUser(r).getString("account");
			String phone = phone(r, "newaccount");
			if (user(phone) != null) {
				throw fail(1, "该手机号已被使用");
			}
			// every item of the store that belongs to the old number moves to the new one
			for (Iterator<String> keys = data().keys(); keys.hasNext();) {
				JSONArray items = data().optJSONArray(keys.next());
				for (int i = 0; items != null && i < items.length(); i++) {
					JSONObject o = items.optJSONObject(i);
					if (o != null && old.equals(o.optString("account"))) {
						o.put("account", phone);
					}
				}
			}
			return ok();
		});
		on("getpersoninfo", r -> {
			JSONObject u = user(account(r));
			if (u == null) {
				throw fail(2, "该手机号尚未注册");
			}
			JSONObject reply = ok();
			for (String key : new String[] {"image", "nickname", "sex", "address", "province", "city", "job", "edu",
					"marital", "paypattern", "PayAccount", "registtime", "invitecode", "birthday"}) {
				reply.put(key, u.optString(key));
			}
			for (String key : new String[] {"level", "experiance", "topExperence", "goldcoin", "score"}) {
				reply.put(key, u.optInt(key));
			}
			return reply.put("country", "中国");
		});
		on("nicknamemodify", r -> set(r, "nickname", text(r, "newnickname")));
		on("sexmodify", r -> set(r, "sex", choice(r, "sextype", "male", "female")));
		on("educationmodify", r -> set(r, "edu", text(r, "edutype")));
		on("jobmodify", r -> set(r, "job", text(r, "jobtype")));
		on("maritalmodify", r -> set(r, "marital", choice(r, "state", "0", "1")));
		on("payaccountmodify", r -> {
			needUser(r).put("paypattern", "银联");
			return set(r, "PayAccount", text(r, "payaccount"));
		});
		on("birthdaymodify", r -> {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setLenient(false);
			String birthday = text(r, "birthday");
			try {
				f.parse(birthday);
			} catch (java.text.ParseException e) {
				throw fail(1, "日期不正确");
			}
			return set(r, "birthday", birthday);
		});
		on("addressmodify", r -> {
			String[] parts = (text(r, "address") + " ").split(" ", 2);
			needUser(r).put("province", parts[0]).put("city", parts[1].trim());
			return set(r, "address", r.getString("address"));
		});
	}

	/** Sets the logged-in user's field and replies ok. */
	private static JSONObject set(JSONObject r, String field, String value) throws Exception {
		needUser(r).put(field, value);
		return ok();
	}

	/** The registered (non-guest) user of the request's phone, or a fail(2). */
	private static JSONObject phoneUser(JSONObject r) throws Exception {
		JSONObject u = user(account(r));
		if (u == null || u.optBoolean("guest")) {
			throw fail(2, "该手机号尚未注册");
		}
		return u;
	}

	private static String phone(JSONObject r, String key) {
		String phone = r.optString(key).trim();
		if (!phone.matches("1\\d{10}")) {
			throw fail(1, "请输入11位手机号");
		}
		return phone;
	}

	private static String password(JSONObject r, String key) {
		String pwd = r.optString(key);
		if (pwd.length() < 6 || pwd.length() > 8) {
			throw fail(1, "密码须为6到8位");
		}
		return pwd;
	}

	private static String text(JSONObject r, String key) {
		String value = r.optString(key).trim();
		if (value.isEmpty()) {
			throw fail(1, "内容不能为空");
		}
		return value;
	}

	private static String choice(JSONObject r, String key, String... values) {
		String value = r.optString(key);
		for (String v : values) {
			if (v.equals(value)) {
				return v;
			}
		}
		throw fail(1, "选择不正确");
	}
}
