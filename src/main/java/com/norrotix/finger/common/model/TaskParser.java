/*
 * Turns JSON objects into Task records (icon, name, brief, first and daily score rewards, state,
 * url, activity entry class and parameters), and turns a JSONArray into a list of them. parseList
 * skips non-object elements, and parse wraps each key in its own try, so a missing key leaves only
 * that field null or 0.
 */
package com.norrotix.finger.common.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskParser {
    public static ArrayList<Task> parseList(JSONArray array) {
        Task task;
        ArrayList<Task> list = new ArrayList<Task>();
        for (int i = 0; i < array.length(); i++) {
            try {
                // Each element is parsed independently, so one non-object element costs only that
                // entry.
                task = parse(array.getJSONObject(i));
                list.add(task);
            } catch (Exception e) {
            }
        }
        return list;
    }

    public static Task parse(JSONObject jsonobject) {
        Task task;
        task = new Task();
        try {
            task.id = jsonobject.getString("");
        } catch (Exception jsonexception) {
        }
        try {
            task.iconUrl = jsonobject.getString("icon");
        } catch (Exception jsonexception1) {
        }
        try {
            task.taskName = jsonobject.getString("taskname");
        } catch (Exception jsonexception2) {
        }
        try {
            task.brief = jsonobject.getString("brief");
        } catch (Exception jsonexception3) {
        }
        try {
            // Both rewards are ints that stay 0 when absent, so a missing reward looks like a zero
            // reward.
            task.firstScore = jsonobject.getInt("firstscore");
        } catch (Exception jsonexception4) {
        }
        try {
            task.dailyScore = jsonobject.getInt("dailyscore");
        } catch (Exception jsonexception5) {
        }
        try {
            task.state = jsonobject.getInt("state");
        } catch (Exception jsonexception6) {
        }
        try {
            task.url = jsonobject.getString("url");
        } catch (Exception jsonexception7) {
        }
        // 解析作为活动中心入口item数据
        try {
            task.activityClassName = jsonobject.getString("activityclassname");
        } catch (Exception jsonexception8) {
        }
        try {
            // Read separately from the class name above, so one may be set while the other stays
            // null.
            task.activityParams = jsonobject.getString("activityparams");
        } catch (Exception jsonexception8) {
        }
        return task;
    }

    /**
     * Unlike the other model classes shown, Task is not final, so it can be extended.
     */
    public static class Task implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        /** id */
        public String id;

        /** 图标url地址 */
        public String iconUrl;

        /** 名字 */
        public String taskName;

        /** 简介 */
        public String brief;

        /** 首次完成任务奖励 */
        public int firstScore;

        /** 每日完成任务奖励 */
        public int dailyScore;

        /** 状态 */
        public int state;

        /** 链接地址 */
        public String url;

        /** 活动入口类名 */
        public String activityClassName;

        /** 活动入口参数 */
        public String activityParams;

    }
}
