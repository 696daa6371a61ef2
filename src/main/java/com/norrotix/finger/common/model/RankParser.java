/*
 * Converts JSON ranking rows into Rank objects: parseRanks walks the array and parseRank reads
 * account, nickname, rank, location and scoretotal, each in its own try.
 */
package com.norrotix.finger.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankParser {
	public static ArrayList<Rank> parseRanks(JSONArray ja) {
		ArrayList<Rank> dl = new ArrayList<Rank>();
		// ja must be non-null; non-object rows are dropped, so list positions need not match the
		// rank field.
		for (int i=0; i<ja.length(); i++) {
			try {
				JSONObject jo = ja.getJSONObject(i);
				dl.add(parseRank(jo));
			} catch (Exception e) {}
		}
		return dl;
	}
	
	public static Rank parseRank(JSONObject jo) {
		Rank r = new Rank();
		try {
			r.account = jo.getString("account");
		} catch (Exception e) {}
		try {
			r.nickname = jo.getString("nickname");
		} catch (Exception e) {}
		try {
			// rank and scoreTotal are ints and stay 0 when the key is absent or not numeric.
			r.rank = jo.getInt("rank");
		} catch (Exception e) {}
		try {
			r.location = jo.getString("location");
		} catch (Exception e) {}
		try {
			r.scoreTotal = jo.getInt("scoretotal");
		} catch (Exception e) {}
		return r;
	}

	public final static class Rank implements Serializable {
		private static final long serialVersionUID = 1L;
		public String nickname;
		public int rank;
		public int scoreTotal;
		public String location;
		public String account;
	}
}
