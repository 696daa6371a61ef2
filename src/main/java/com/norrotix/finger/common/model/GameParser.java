/*
 * Converts JSON game entries into GameInfo objects and their nested notice steps. parseGameList
 * hands each object element to parseGame, which fills scalar fields one key at a time, computes
 * the clock offset from the server time, and appends the "thumbnail" strings and the parsed
 * "noticelist" steps to the GameInfo's private lists. Those lists are reached only through
 * GameInfo's add, clear and get methods, and the getters return the fields themselves rather than
 * copies.
 */
package com.norrotix.finger.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import com.norrotix.finger.framework.net.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameParser {
	public static ArrayList<GameInfo> parseGameList(JSONArray ja) {
		ArrayList<GameInfo> list = new ArrayList<GameInfo>();
		// ja must be non-null; non-object elements are skipped, so the list can be shorter than
		// the array.
		for (int i=0; i<ja.length(); i++) {
			try {
				JSONObject jo = ja.getJSONObject(i);
				list.add(parseGame(jo));
			} catch(Exception e) {
				continue;
			}
		}
		return list;
	}
	
	public static GameInfo parseGame(JSONObject jo) {
		GameInfo g = new GameInfo();
		try {
			g.gameId = jo.getString("gameid");
		} catch (Exception e) {}
		try {
			g.name = jo.getString("name");
		} catch (Exception e) {}
		try {
			g.packet = jo.getString("packet");
		} catch (Exception e) {}
		try {
			g.introduction = jo.getString("introduction");
		} catch (Exception e) {}
		try {
			g.detail = jo.getString("detail");
		} catch (Exception e) {}
		try {
			g.icon = jo.getString("icon");
		} catch (Exception e) {}
		try {
			g.downloadUrl = jo.getString("downloadurl");
		} catch (Exception e) {}
		try {
			g.size = jo.getString("size");
		} catch (Exception e) {}
		try {
			g.issueDate = jo.getString("issuedate");
		} catch (Exception e) {}
		try {
			g.notice = jo.getString("notice");
		} catch (Exception e) {}
		try {
			g.score = jo.getInt("score");
		} catch (Exception e) {}
		try {
			g.state = jo.getString("state");
		} catch (Exception e) {}
		try {
			g.needKeep = jo.getString("needkeep");
		} catch (Exception e) {}
		try {
			g.lastStartup = jo.getString("laststartup");
		} catch (Exception e) {}
		try {
			g.promptMessage = jo.getString("promptmessage");
		} catch (Exception e) {}
		try {
			g.scoreGotten = jo.getInt("scoregotten");
		} catch (Exception e) {}
		try {
			g.remainSecond = jo.getLong("remainsecond");
		} catch (Exception e) {}
		try {
			g.isNew = jo.getString("isnew");
		} catch (Exception e) {}
		try {
			g.type = jo.getString("type");
		} catch (Exception e) {}
		try {
			// serverTime is stored before parsing, so if the date cannot be parsed the string is
			// kept while timeOffset stays 0.
			g.serverTime = jo.getString("servertime");
			Date d = DateUtil.parseDate(g.serverTime, "yyyy-MM-dd HH:mm:ss");
			// Positive when the device clock is ahead: a local time of 10:00:05 against a server
			// time of 10:00:00 gives 5000.
			g.timeOffset = new Date().getTime() - d.getTime();  // 本地时间偏差
		} catch (Exception e) {}
		
		try {
			JSONArray ja = jo.getJSONArray("thumbnail");
			// A non-string entry ends the loop; thumbnails added before it are kept.
			for (int i=0; i<ja.length(); i++) {
				g.thumbnails.add(ja.getString(i));
			}
		} catch (Exception e) {}
		try {
			JSONArray ja = jo.getJSONArray(GameInfo.NOTICE_LIST);
			// addNoticeList appends, so on a fresh GameInfo the list holds just the parsed steps.
			g.addNoticeList(parseNoticeSteps(ja));
		} catch (Exception e) {
		}
		return g;
	}
	
	public static ArrayList<NoticeStep> parseNoticeSteps(JSONArray ja) {
		ArrayList<NoticeStep> dl = new ArrayList<NoticeStep>();
		// A null array gives an empty list rather than an exception.
		if (ja == null) {
			return dl;
		}
		for (int i=0; i<ja.length(); i++) {
			try {
				JSONObject jo = ja.getJSONObject(i);
				NoticeStep dv = new NoticeStep();
				// Each key has its own try, so a step missing "donestate" is still added with
				// doneState null.
				try {
					dv.step = jo.getInt("step");
				} catch (Exception e) {}
				try {
					dv.notice = jo.getString("notice");
				} catch (Exception e) {}
				try {
					dv.doneState = jo.getString("donestate");
				} catch (Exception e) {}
				dl.add(dv);
			} catch (Exception e) {
			}
		}
		return dl;
	}
	
	public final static class GameInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String gameId;
		public String name;
		public String packet;
		public String type;
		public String introduction;
		public String detail;
		public String icon;
		public String size;
		public String downloadUrl;
		public String issueDate;
		public String notice;
		public int score;
		public String state;  // 安装和启动状态，见常量定义
		public String needKeep;
		public String lastStartup;
		public String promptMessage;
		public int scoreGotten;
		public long remainSecond;  // 剩余时间
		public String serverTime;  // 服务器当前时间
		/**
		 * In milliseconds, computed in parseGame as local time minus server time; 0 when
		 * servertime was absent or unreadable.
		 */
		public long timeOffset;  // 与服务器的时间差
		public String isNew;
		private ArrayList<String> thumbnails = new ArrayList<String>();
		private ArrayList<NoticeStep> noticeList = new ArrayList<NoticeStep>();
				// 通知流
		public static final String NOTICE_LIST = "noticelist";
		public static final String INITIAL = "initial";  // 初始状态
		public static final String GETABLE = "getable";  // 可领取
		public static final String STARTUP = "startup"; 
		public static final String FINISHED = "finished";
		
		public void clearNoticeList() {
			noticeList.clear();
		}
		
		public void addNoticeList(ArrayList<NoticeStep> tl) {
			if (tl != null) {
				noticeList.addAll(tl);
			}
		}
		
		public ArrayList<NoticeStep> getNoticeList() {
			return noticeList;
		}
		
		public void clearThumbnails() {
			this.thumbnails.clear();
		}
		
		public void addThumbnails(ArrayList<String> tl) {
			if (tl != null) {
				thumbnails.addAll(tl);
			}
		}
		
		public ArrayList<String> getThumbnails() {
			return thumbnails;
		}

		/**
		 * Alias for getThumbnails that returns the same live list.
		 */
		public ArrayList<String> getImageUrls() {
			return getThumbnails();
		}

		public ArrayList<NoticeStep> getNoticeSteps() {
			return getNoticeList();
		}

		/**
		 * Clears only the notice steps; thumbnails and scalar fields are untouched.
		 */
		public void refresh() {
			clearNoticeList();
		}

		public void setNoticeSteps(ArrayList<NoticeStep> tl) {
			// The identity check matters: if tl were this list, clearing it first would empty it
			// and nothing would be added back.
			if (tl != noticeList) {
				clearNoticeList();
				addNoticeList(tl);
			}
		}
		
		@Override
		public String toString() {
			return "id=" + gameId + ",name:" + name + ",package:" + packet + ",introduce:" + introduction
				+ ",detail:" + detail + ",icon:" + icon + ",size:" + size
				+ ",downurl:" + downloadUrl + ",issuedate:" + issueDate
				+ ",notice:" + notice + ",gold:" + score + ",status:" + state;
		}
	}
	
	/**
	 * doneState is a plain string; compare it with DONE, UNDONE or PENDING using equals, not ==.
	 */
	public final static class NoticeStep implements Serializable {
		private static final long serialVersionUID = 1L;
		public int step;
		public String notice;
		public String doneState;
		
		public static final String DONE = "done";  // 已完成
		public static final String UNDONE = "undone";
		public static final String PENDING = "pending";
	}
}
