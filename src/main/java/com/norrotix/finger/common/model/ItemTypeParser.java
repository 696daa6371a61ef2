/*
 * Turns JSON from the server into ItemType beans: parseList walks an array and hands each element
 * to parse, which copies five string keys into a new ItemType. Each key is read in its own try
 * block, so a missing or mistyped key leaves only that field null while the rest still load.
 * itemId and added are never set here and stay 0.
 */
package com.norrotix.finger.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类型标签
 */
public class ItemTypeParser {
	
	/**
	 * A null array gives an empty list, and an element that is not an object is skipped, so the
	 * result can be shorter than the array.
	 */
	public static ArrayList<ItemType> parseList(JSONArray array) {
		ArrayList<ItemType> list = new ArrayList<ItemType>();
		if (array != null)
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject obj = array.getJSONObject(i);
					list.add(parse(obj));
				} catch (Exception e) {
				}
			}
		return list;
	}

	public static ItemType parse(JSONObject object) {
		ItemType typeBean = new ItemType();
		
		try {
			typeBean.typeName = object.getString("typeName");
		} catch (Exception e) {
		}

		try {
			typeBean.typeNameEn = object.getString("typeNameEn");
    	} catch (Exception e) {}
		
		try {
			typeBean.imgPath = object.getString("imgPath");
    	} catch (Exception e) {}
		
		try {
			typeBean.introduce = object.getString("introduce");
		} catch (Exception e) {
		}
		
		try {
			typeBean.imgLoadMethod = object.getString("imgLoadMethod");
		} catch (Exception e) {
		}
		return typeBean;
	}
	
	public static class ItemType implements Serializable{
		private static final long serialVersionUID = 1L;
		public int itemId;
		public  String imgPath;
		public  String typeName;
		public  String typeNameEn;
		public  String introduce;
		public String imgLoadMethod;

		/**
		 * 是否已添加
		 */
		public int added;
		
		/**
		 * default constructor
		 */
		public ItemType() {
		}
		
		@Override
		public String toString() {
			return "id:" + this.itemId + ","
					+ "typeName:" + this.typeName + ","
					+ "typeNameEn:" + this.typeNameEn + ","
					+ "imgPath:" + this.imgPath + ","
					+ "introduce:" + this.introduce + ","
					+ "isAdd:" + this.added;
		}
	}
}
