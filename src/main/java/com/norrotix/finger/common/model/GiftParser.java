/*
 * Reads JSON gift data into Gift objects: parseGifts walks an array and parseGift fills each field
 * from its key, skipping keys that are absent or mistyped.
 */
package com.norrotix.finger.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftParser {
	public static ArrayList<Gift> parseGifts(JSONArray ja) {
		ArrayList<Gift> list = new ArrayList<Gift>();
		// ja must be non-null; a non-object element is dropped without any signal to the caller.
		for (int i=0; i<ja.length(); i++) {
			try {
				JSONObject jo = ja.getJSONObject(i);
				list.add(parseGift(jo));
			} catch (Exception e) {}
		}
		return list;
	}
	
	public static Gift parseGift(JSONObject jo) {
		Gift g = new Gift();
		try {
			g.id = jo.getString("id");
		} catch (Exception e) {}
		try {
			g.image = jo.getString("image");
		} catch (Exception e) {}
		try {
			g.name = jo.getString("name");
		} catch (Exception e) {}
		try {
			g.brief = jo.getString("brief");
		} catch (Exception e) {}
		try {
			g.offShelve = jo.getString("offshelve");
		} catch (Exception e) {}
		try {
			g.returnScore = jo.getInt("returnscore");
		} catch (Exception e) {}
		try {
			// price is a double and returnScore an int; when missing, both stay 0.
			g.price = jo.getDouble("price");
		} catch (Exception e) {}
		return g;
	}
	
	/**
	 * Gift is not declared final, so it can be subclassed.
	 */
	public static class Gift implements Serializable {
		private static final long serialVersionUID = 1L;

		public String id;
		public String image;
		public String name;
		public String brief;
		public String offShelve;
		public int returnScore;
		public double price;
	}
	
}
