/*
 * Reads JSON score records into ScoreRecord objects: parseScoreRecords loops over the array and
 * parseScoreRecord fills four string fields, leaving any whose key is missing or mistyped as null.
 */
package com.norrotix.finger.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreRecordParser {
	public static ArrayList<ScoreRecord> parseScoreRecords(JSONArray ja) {
		ArrayList<ScoreRecord> list = new ArrayList<ScoreRecord>();
		// ja must be non-null; elements that are not objects are skipped.
		for (int i=0; i<ja.length(); i++) {
			try {
				list.add(parseScoreRecord(ja.getJSONObject(i)));
			} catch (Exception e) {}
		}
		return list;
	}
	
	public static ScoreRecord parseScoreRecord(JSONObject jo) {
		ScoreRecord r = new ScoreRecord();
		try {
			r.text = jo.getString("");
		} catch (Exception e) {}
		try {
			r.type = jo.getString("type");
		} catch (Exception e) {}
		try {
			// score is kept as a string, not converted to a number.
			r.score = jo.getString("score");
		} catch (Exception e) {}
		try {
			r.gotTime = jo.getString("gottentime");
		} catch (Exception e) {}
		return r;
	}
	
	public static class ScoreRecord implements Serializable {
		private static final long serialVersionUID = 1L;
		public String text;
		public String type;
		public String score;
		public String gotTime;
	}
	
}
