/*
 * Maps JSON user entries to UserInfo objects: parseUserInfos walks the array and parseUserInfo
 * reads account, nickname, scoretotal and location, each in a separate try so one bad key does not
 * lose the others.
 */
package com.norrotix.finger.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoParser {
	public static ArrayList<UserInfo> parseUserInfos(JSONArray ja) {
		ArrayList<UserInfo> dl = new ArrayList<UserInfo>();
		// ja must be non-null; non-object entries are skipped.
		for (int i=0; i<ja.length(); i++) {
			try {
				JSONObject jo = ja.getJSONObject(i);
				dl.add(parseUserInfo(jo));
			} catch (Exception e) {}
		}
		return dl;
	}
	
	public static UserInfo parseUserInfo(JSONObject jo) {
		UserInfo b = new UserInfo();
		try {
			b.account = jo.getString("account");
		} catch (Exception e) {}
		try {
			b.nickname = jo.getString("nickname");
		} catch (Exception e) {}
		try {
			// scoreTotal stays 0 when the key is absent or not numeric.
			b.scoreTotal = jo.getInt("scoretotal");
		} catch (Exception e) {}
		try {
			b.location = jo.getString("location");
		} catch (Exception e) {}
		return b;
	}
	
	public final static class UserInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String nickname;
		public int scoreTotal;
		public String location;
		public String account;
	}
}
