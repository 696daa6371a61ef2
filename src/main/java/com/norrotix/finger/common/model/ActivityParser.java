/*
 * Turns JSON activity data into Activity2 objects: parseActivities walks an array and hands each
 * object element to parseActivity, which copies known keys into a new Activity2 one field at a
 * time. Each key is read in its own try block, so a missing or mistyped key leaves only that field
 * at its default and never aborts the object.
 */
package com.norrotix.finger.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityParser {
	public static ArrayList<Activity2> parseActivities(JSONArray ja) {
		ArrayList<Activity2> list = new ArrayList<Activity2>();
		// ja must be non-null. An element that is not a JSON object is skipped, so [{...}, 5,
		// {...}] yields two activities.
		for (int i=0; i<ja.length(); i++) {
			try {
				JSONObject jo = ja.getJSONObject(i);
				list.add(parseActivity(jo));
			} catch(Exception e) {
				continue;
			}
		}
		return list;
	}
	
	public static Activity2 parseActivity(JSONObject jo) {
		Activity2 a = new Activity2();
		try {
			a.id = jo.getString("id");
		} catch (Exception e) {}
		try {
			a.type = jo.getString("type");
		} catch (Exception e) {}
		try {
			a.name = jo.getString("name");
		} catch (Exception e) {}
		try {
			a.brief = jo.getString("brief");
		} catch (Exception e) {}
		try {
			a.startDate = jo.getString("startdate");
		} catch (Exception e) {}
		try {
			a.endDate = jo.getString("enddate");
		} catch (Exception e) {}
		try {
			a.openDate = jo.getString("opendate");
		} catch (Exception e) {}
		try {
			a.rules = jo.getString("rules");
		} catch (Exception e) {}
		try {
			a.picture = jo.getString("picture");
		} catch (Exception e) {}
		try {
			// A non-integer entry stops the loop, and the golds already added are kept.
			JSONArray ja = jo.getJSONArray("golds");
			for (int i=0; i<ja.length(); i++) {
				a.golds.add(ja.getInt(i));
			}
		} catch (Exception e) {}
		
		return a;
	}

	public final static class Activity2 implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String type;
		public String name;
		public String brief;
		public String startDate;
		public String endDate;
		public String openDate;
		public String rules;
		public String picture;
		/**
		 * Starts empty, so callers can iterate it even when "golds" was absent.
		 */
		public ArrayList<Integer> golds = new ArrayList<Integer>();
	}
}
