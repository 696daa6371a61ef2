/*
 * Maps JSON bet records to Bet objects: parseBets loops over the array and parseBet copies each
 * key into a field, ignoring any key that is missing or mistyped so the rest still fill in.
 */
package com.norrotix.finger.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BetParser {
	public static ArrayList<Bet> parseBets(JSONArray ja) {
		ArrayList<Bet> dl = new ArrayList<Bet>();
		// ja must be non-null; elements that are not objects are silently skipped.
		for (int i=0; i<ja.length(); i++) {
			try {
				JSONObject jo = ja.getJSONObject(i);
				dl.add(parseBet(jo));
			} catch (Exception e) {}
		}
		return dl;
	}
	
	public static Bet parseBet(JSONObject jo) {
		Bet b = new Bet();
		try {
			b.openDate = jo.getString("opendate");
		} catch (Exception e) {}
		try {
			b.brief = jo.getString("brief");
		} catch (Exception e) {}
		try {
			b.betItem = jo.getString("betitem");
		} catch (Exception e) {}
		try {
			// Integer fields such as betScore stay 0 when absent, which looks the same as a real
			// zero.
			b.betScore = jo.getInt("betscore");
		} catch (Exception e) {}
		try {
			b.betResult = jo.getInt("betresult");
		} catch (Exception e) {}
		try {
			b.type = jo.getInt("type");
		} catch (Exception e) {}
		try {
			// openresult is kept as a string, while betresult is read as an int.
			b.openResult = jo.getString("openresult");
		} catch (Exception e) {}
		try {
			b.yesTotals = jo.getInt("yestotals");
		} catch (Exception e) {}
		try {
			b.noTotals = jo.getInt("nototals");
		} catch (Exception e) {}
		return b;
	}
	
	public final static class Bet implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String openDate;
		public String brief;
		public int betScore;
		public String betItem;
		public int betResult;
		public int type;
		public String openResult;
		public int yesTotals;
		public int noTotals;
		
	}
}
