/*
 * Maps JSON orders to Order objects: parseOrders walks the array and parseOrder reads each of five
 * keys separately, so missing keys leave null strings or a zero score.
 */
package com.norrotix.finger.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderParser {
	public static ArrayList<Order> parseOrders(JSONArray ja) {
		ArrayList<Order> dl = new ArrayList<OrderParser.Order>();
		// ja must be non-null; elements that are not objects are skipped.
		for (int i=0; i<ja.length(); i++) {
			try {
				JSONObject jo = ja.getJSONObject(i);
				dl.add(parseOrder(jo));
			} catch (Exception e) {}
		}
		return dl;
	}
	
	public static Order parseOrder(JSONObject jo) {
		Order b = new Order();
		try {
			b.orderNo = jo.getString("orderno");
		} catch (Exception e) {}
		try {
			b.product = jo.getString("product");
		} catch (Exception e) {}
		try {
			b.applyTime = jo.getString("applytime");
		} catch (Exception e) {}
		try {
			// score is the only numeric field; state stays a raw string.
			b.score = jo.getInt("score");
		} catch (Exception e) {}
		try {
			b.state = jo.getString("state");
		} catch (Exception e) {}
		return b;
	}
	
	public final static class Order implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String orderNo;
		public String product;
		public String applyTime;
		public int score;
		public String state;
	}
}
