/*
 * Turns JSON objects into Comment records with id, author, date, star rating and content, and
 * turns a JSONArray into a list of them. parseList skips elements that are not objects, and parse
 * reads each key in its own try, so a missing key leaves only that field null or 0.
 */
package com.norrotix.finger.common.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentParser {
    public static ArrayList<Comment> parseList(JSONArray array) {
        Comment comment;
        ArrayList<Comment> list = new ArrayList<Comment>();
        for (int i = 0; i < array.length(); i++) {
            try {
                comment = parse(array.getJSONObject(i));
                list.add(comment);
            } catch (Exception e) {
            }
        }
        return list;
    }

    public static Comment parse(JSONObject jsonobject) {
        Comment comment;
        comment = new Comment();
        try {
            comment.id = jsonobject.getString("id");
        } catch (Exception jsonexception) {
        }

        try {
            // name here and nickName below are both taken from the same "account" key, so they
            // always hold the same text, or both stay null when the key is missing.
            comment.name = jsonobject.getString("account");
        } catch (Exception jsonexception1) {
        }

        try {
            comment.nickName = jsonobject.getString("account");
        } catch (Exception jsonexception2) {
        }

        try {
            comment.date = jsonobject.getString("date");
        } catch (Exception jsonexception3) {
        }

        try {
            // The star rating is an int that stays 0 when the key is absent, so 0 also means
            // unrated.
            comment.star = jsonobject.getInt("star");
        } catch (Exception jsonexception4) {
        }

        try {
            comment.content = jsonobject.getString("content");
        } catch (Exception jsonexception5) {
        }

        return comment;
    }

    public static final class Comment implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public String id;

        /** 评论人 */
        public String name;

        public String nickName;

        /** 时间 */
        public String date;

        /** 评星 */
        public int star;

        /** 内容 */
        public String content;

        public String toString() {
            return "id:" + id + ",name:" + name + ",nickName:" + nickName
                    + ",date:" + date + ",content:" + content + ",star:"
                    + star;
        }
    }
}
