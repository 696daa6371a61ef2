/*
 * Turns JSON gift-record entries into GiftRecord objects: parseGiftRecords loops over the array,
 * and parseGiftRecord copies seven string keys into fields, each in its own try so one bad key
 * leaves only that field null.
 */
package com.norrotix.finger.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftRecordParser {
	public static ArrayList<GiftRecord> parseGiftRecords(JSONArray ja) {
		ArrayList<GiftRecord> list = new ArrayList<GiftRecord>();
		// ja must be non-null; non-object entries are skipped.
		for (int i=0; i<ja.length(); i++) {
			try {
				list.add(parseGiftRecord(ja.getJSONObject(i)));
			} catch (Exception e) {}
		}
		return list;
	}
	
	public static GiftRecord parseGiftRecord(JSONObject jo) {
		GiftRecord g = new GiftRecord();
		try {
			g.recordId = jo.getString("recordid");
		} catch (Exception e) {}
		try {
			g.account = jo.getString("account");
		} catch (Exception e) {}
		try {
			g.nickname = jo.getString("nickname");
		} catch (Exception e) {}
		try {
			g.giftName = jo.getString("giftname");
		} catch (Exception e) {}
		try {
			// gottime is kept as the raw string; no date parsing happens here.
			g.gotTime = jo.getString("gottime");
		} catch (Exception e) {}
		try {
			g.source = jo.getString("source");
		} catch (Exception e) {}
		try {
			g.location = jo.getString("location");
		} catch (Exception e) {}
		return g;
	}
	
	/**
	 * Every field is a String, so numeric-looking values such as the record id arrive unconverted.
	 */
	public final static class GiftRecord implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String recordId;
		public String nickname;
		public String account;
		public String giftName;
		public String gotTime;
		public String source;
		public String location;
	}
	
}
