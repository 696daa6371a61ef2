/*
 * Builds Product objects from JSON, including the picture URLs and comments nested inside each
 * product. parseProducts feeds each object element to parseProduct, which reads scalar keys one at
 * a time, then walks the "picture" array of objects and the "comment" array, handing each comment
 * to CommentParser.parse. Only JSONException is caught around the scalar keys, while the
 * nested-array blocks catch any exception. String fields start as non-null empty strings, so an
 * absent key leaves an empty value rather than null.
 */
package com.norrotix.finger.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductParser2 {
	public static ArrayList<Product> parseProducts(JSONArray ja) {
		ArrayList<Product> list = new ArrayList<Product>();
		// ja must be non-null; a non-object element raises JSONException and is skipped, so the
		// list can be shorter than the array.
		for (int i = 0; i < ja.length(); i++) {
			try {
				JSONObject jo = ja.getJSONObject(i);
				list.add(parseProduct(jo));
			} catch (JSONException e) {
				continue;
			}
		}
		return list;
	}
	
	public static Product parseProduct(JSONObject jo) {
		Product p = new Product();
		try {
			p.id = jo.getString("id");
		} catch (JSONException e) {}
		try {
			p.type = jo.getString("type");
		} catch (JSONException e) {}
		try {
			p.name = jo.getString("name");
		} catch (JSONException e) {}
		try {
			p.title = jo.getString("name");
		} catch (JSONException e) {}
		try {
			p.vendor = jo.getString("vender");
		} catch (JSONException e) {}
		try {
			p.star = jo.getInt("star");
		} catch (JSONException e) {}
		try {
			// getDouble accepts integer JSON numbers, so "price": 12 becomes 12.0.
			p.price = jo.getDouble("price");
		} catch (JSONException e) {}
		try {
			p.popularity = jo.getInt("popularity");
		} catch (JSONException e) {}
		try {
			p.detail = jo.getString("detail");
		} catch (JSONException e) {}
		try {
			p.icon = jo.getString("icon");
		} catch (JSONException e) {}
		try {
			p.image = jo.getString("image");
		} catch (JSONException e) {}
		try {
			p.favorite = jo.getInt("favorite");
		} catch (JSONException e) {}
		try {
			p.size = jo.getInt("size");
		} catch (JSONException e) {}
		try {
			p.sales = jo.getInt("sales");
		} catch (JSONException e) {}
		try {
			p.version = jo.getString("version");
		} catch (JSONException e) {}
		try {
			p.issue = jo.getString("issue");
		} catch (JSONException e) {}
		try {
			p.language = jo.getString("language");
		} catch (JSONException e) {}
		try {
			p.adPicture = jo.getString("adpicture");
		} catch (JSONException e) {}
		try {
			p.preview = jo.getString("preview");
		} catch (JSONException e) {}
		try {
			p.totalComment = jo.getInt("totalcomment");
		} catch (JSONException e) {}
		try {
			p.returnScore = jo.getInt("returnscore");
		} catch (JSONException e) {}
		try {
			p.rewardScore = jo.getInt("rewardscore");
		} catch (JSONException e) {}
		try {
			p.discount = jo.getString("discount");
		} catch (JSONException e) {}
		try {
			p.link = jo.getString("link");
		} catch (JSONException e) {}
		try {
			p.marketPrice = jo.getDouble("marketprice");
		} catch (JSONException e) {}

		try {
			// Each element is an object with its own "picture" key, so [{"picture":"a.jpg"}] adds
			// "a.jpg" to pictures.
			JSONArray imgs = jo.getJSONArray("picture");
			for (int j = 0; j < imgs.length(); j++) {
				// This call sits outside the inner try, so an element that is not an object ends
				// the loop through the outer catch; URLs added earlier remain.
				JSONObject jp = imgs.getJSONObject(j);
				// An object without a "picture" string is skipped on its own and the loop moves to
				// the next element.
				try {
					String img = jp.getString("picture");
					p.pictures.add(img);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		try {
			JSONArray comments = jo.getJSONArray("comment");
			for (int j = 0; j < comments.length(); j++) {
				JSONObject jt = comments.getJSONObject(j);
				// If parsing one comment throws, the outer catch ends the loop, keeping the
				// comments added before it.
				p.comments.add(CommentParser.parse(jt));
			}
		} catch (Exception e) {
		}
		return p;
	}
	
	public final static class Product implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Category values for comparison with type; parseProduct stores "type" as given and does
		 * not check it against these.
		 */
		public static final String CATEGORY_GAME = "game";
		public static final String CATEGORY_PRODUCT = "product";
		public static final String CATEGORY_AWARD = "award";
		public static final String CATEGORY_FOOD = "food";
		public static final String CATEGORY_ELEC = "elec";
		public static final String CATEGORY_MAN_CLOTHING = "manclothing";
		public static final String CATEGORY_WOMAN_CLOTHING = "womanclothing";
		public static final String CATEGORY_DAILY_PRODUCT = "dailyproduct";
		public static final String CATEGORY_MAKEUP = "makeup";

		public String id = "";
		public String type = "";
		public String name = "";
		public String title = "";
		public String detail = "";
		public String vendor = "";
		public int totalComment;
		public String summary = "";
		public String image = "";
		public double price;
		public int star;
		public String preview = "";
		public String tagline = "";
		public ArrayList<String> pictures = new ArrayList<String>();
		/**
		 * thumbnails, summary, tagline and extraInfo are never filled by parseProduct and keep
		 * their initial values.
		 */
		public ArrayList<String> thumbnails = new ArrayList<String>();
		public String discount = "";
		public ArrayList<CommentParser.Comment> comments = new ArrayList<CommentParser.Comment>();
		public String extraInfo = "";
		public int size;
		public int popularity;
		public int sales;
		public String adPicture = "";
		public String version = "";
		public String issue = "";
		public String language = "";
		public int returnScore;  // 返分
		public int rewardScore;  // 奖励分值
		public String link = "";  // 入口链接
		public double marketPrice;
		public int favorite;  // 收藏数
		public String icon = "";

		@Override
		public String toString() {
			return "id:" + id + ",type:" + type + "name:" + name + ",type:"
					+ type + ",introduce:" + title + ",detail:" + detail
					+ ",price:" + price + ",thumbnail:" + icon
					+ ",imgVertical:" + image + ",adpic:" + adPicture;
		}
	}
}
