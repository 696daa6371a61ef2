/*
 * Builds TaskNode beans from JSON: parseList feeds each object of an array to parse, which reads
 * fourteen lowercase keys into the matching camel-case fields. TaskNode is a Serializable holder
 * with public fields and no behavior.
 */
package com.norrotix.finger.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskNodeParser {
	/**
	 * Elements that are not JSON objects are dropped without notice, so list positions may not
	 * match array indexes.
	 */
	public static ArrayList<TaskNode> parseList(JSONArray array) {
		ArrayList<TaskNode> list = new ArrayList<TaskNode>();
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject obj = array.getJSONObject(i);
				list.add(parse(obj));
			} catch (Exception e) {
			}
		}
		return list;
	}

	/**
	 * Every key is read in its own try block, so a missing key or a value of the wrong type leaves
	 * only that field at its default: null for the strings, and 0 for layer, maxStep, doneStep,
	 * scoreAward and intentFlag.
	 */
	public static TaskNode parse(JSONObject object) {
		TaskNode nodeBean = new TaskNode();
		try {
			nodeBean.treeId = object.getString("treeid");
		} catch (Exception e) {
		}

		try {
			// In org.json, getInt also accepts a numeric string such as "2"; a non-numeric value
			// throws, and layer stays 0.
			nodeBean.layer = object.getInt("layer");
		} catch (Exception e) {
		}
		
		try {
			nodeBean.name = object.getString("name");
    	} catch (Exception e) {}
		
		try {
			nodeBean.brief = object.getString("brief");
    	} catch (Exception e) {}
		
		try {
			nodeBean.inactiveIcon = object.getString("inactiveicon");
    	} catch (Exception e) {}
		
		try {
			nodeBean.activeIcon = object.getString("activeicon");
    	} catch (Exception e) {}
		
		try {
			nodeBean.doneIcon = object.getString("doneicon");
    	} catch (Exception e) {}
		
		try {
			nodeBean.maxStep = object.getInt("maxstep");
    	} catch (Exception e) {}
		
		try {
			nodeBean.doneStep = object.getInt("donestep");
    	} catch (Exception e) {}
		
		try {
			nodeBean.state = object.getString("state");
    	} catch (Exception e) {}
		
	
		try {
			nodeBean.scoreAward = object.getInt("scoreaward");
    	} catch (Exception e) {}
		
		
		try {
			nodeBean.jumpClass = object.getString("jumpclass");
		} catch (Exception e) {
		}
		
		try {
			nodeBean.jumpParam = object.getString("jumpparam");
		} catch (Exception e) {
		}
		try {
			nodeBean.intentFlag = object.getInt("intentflag");
		} catch (Exception e) {
		}
		
		return nodeBean;
	}
	
	public static final class TaskNode implements Serializable{
		
		private static final long serialVersionUID = 1L;

		public String treeId;
		
		public int layer;
		
		public String name;
		
		public String brief;
		
		public String inactiveIcon;
		
		public String activeIcon;
		
		public String doneIcon;
		
		public int maxStep;
		
		public int doneStep;
		
		public int scoreAward;
		
		/**
		 * 状态
		 */
		public String state;
		
		public String jumpClass;
		
		public String jumpParam;
		public int intentFlag;
		
	}
}
