/*
 * Builds Award objects from JSON: parseAwards iterates an array and passes each object element to
 * parseAward, which fills one field per key in independent try blocks. A key that is absent or of
 * the wrong type leaves that field null for strings or 0 for numbers, so a partial record still
 * comes back.
 */
package com.norrotix.finger.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AwardParser2 {
	public static ArrayList<Award> parseAwards(JSONArray ja) {
		ArrayList<Award> list = new ArrayList<Award>();
		// A null array yields an empty list instead of throwing. Non-object elements are dropped,
		// so the result can be shorter than the array.
		if (ja != null) {
			for (int i=0; i<ja.length(); i++) {
				try {
					list.add(parseAward(ja.getJSONObject(i)));
				} catch (Exception e) {
				}
			}
		}
		return list;
	}
	
	public static Award parseAward(JSONObject jo) {
		Award a = new Award();
		try {
			a.id = jo.getString("id");
		} catch (Exception e) {}
		try {
			a.favId = jo.getString("favid");
		} catch (Exception e) {}
		try {
			// Read as an int, while id and favId are kept as strings.
			a.myAwardId = jo.getInt("myawardid");
		} catch (Exception e) {}
		try {
			a.productId = jo.getString("productid");
		} catch (Exception e) {}
		try {
			a.type = jo.getString("type");
		} catch (Exception e) {}
		try {
			a.name = jo.getString("name");
		} catch (Exception e) {}
		try {
			// getDouble converts any JSON number, so an integer such as 25 is stored as 25.0.
			a.price = jo.getDouble("price");
		} catch (Exception e) {}
		try {
			a.picture = jo.getString("picture");
		} catch (Exception e) {}
		try {
			a.brief = jo.getString("brief");
		} catch (Exception e) {}
		try {
			a.favDate = jo.getString("favdate");
		} catch (Exception e) {}
		try {
			a.status = jo.getInt("status");
		} catch (Exception e) {}
		try {
			a.real = jo.getInt("real");
		} catch (Exception e) {}
		try {
			a.popularity = jo.getInt("popularity");
		} catch (Exception e) {}
		try {
			a.accept = jo.getInt("accept");
		} catch (Exception e) {}
		try {
			a.startDate = jo.getString("startdate");
		} catch (Exception e) {}
		try {
			a.endDate = jo.getString("enddate");
		} catch (Exception e) {}
		try {
			a.size = jo.getInt("size");
		} catch (Exception e) {}
		try {
			a.bannerImage = jo.getString("bannerimage");
		} catch (Exception e) {}
		try {
			a.preview = jo.getString("preview");
		} catch (Exception e) {}
		try {
			a.awardNum = jo.getInt("awardnum");
		} catch (Exception e) {}
		return a;
	}
	
	/**
	 * Serializable with a fixed serialVersionUID, so stored instances can be read back as long as
	 * the field set stays compatible.
	 */
	public static final class Award implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String id;
		public int myAwardId;  // 领奖记录id
		public String favId;
		public String productId;
		public String type;
		public String name;
		public double price;
		public String picture;
		public String brief;
		public String favDate;
		public int size;
		public int real;  // 是否是物品
		public int popularity;
		public int accept;
		public String startDate;
		public String endDate;
		public String bannerImage;  // 头部图片
		public String preview;
		public int status;  // 领奖状态
		public int awardNum;
		
		@Override
		public String toString() {
			// Lists only ten of the fields for logging; id, the dates, status, size and the
			// remaining fields are left out.
			return "fid:" + favId + ",myawardid:" + myAwardId + ",prductId:" + productId + ",type:" + type 
					+ "name:" + name + ",price:" + price + ",picture:" + picture 
					+ ",brief:" + brief + ",date:" + favDate + ",real:" + real;
		}
	}
	
}
