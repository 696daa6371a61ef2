/*
 * Turns JSON objects into Message2 records with message id, title, content, id, date, state and
 * account, and turns a JSONArray into a list of them. parseList skips elements that are not
 * objects, and parse reads each key in its own try, so one bad key leaves only that field unset.
 */
package com.norrotix.finger.common.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageParser {

    public static ArrayList<Message2> parseList(JSONArray array) {
        Message2 msg;
        ArrayList<Message2> list = new ArrayList<Message2>();
        for (int i = 0; i < array.length(); i++) {
            try {
                msg = parse(array.getJSONObject(i));
                list.add(msg);
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * Both messageid and id are read into separate fields, and neither is derived from the other.
     */
    public static Message2 parse(JSONObject jsonobject) {
        Message2 message2;
        message2 = new Message2();
        try {
            message2.messageId = jsonobject.getString("messageid");
        } catch (Exception jsonexception) {
        }

        try {
            message2.title = jsonobject.getString("title");
        } catch (Exception jsonexception1) {
        }

        try {
            message2.content = jsonobject.getString("content");
        } catch (Exception jsonexception2) {
        }

        try {
            message2.id = jsonobject.getString("id");
        } catch (Exception jsonexception3) {
        }

        try {
            message2.msgDate = jsonobject.getString("msgdate");
        } catch (Exception jsonexception4) {
        }

        try {
            // state is an int that stays 0 when absent or non-numeric, so 0 cannot be told apart
            // from a missing state.
            message2.state = jsonobject.getInt("state");
        } catch (Exception jsonexception5) {
        }

        try {
            message2.account = jsonobject.getString("account");
        } catch (Exception jsonexception6) {
        }

        return message2;
    }

    public static final class Message2 implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        
        /** messageid */
        public String messageId;

        /** 标题 */
        public String title;

        /** 内容 */
        public String content;

        /** id */
        public String id;

        /** 信息时间 */
        public String msgDate;

        /** 信息状态 */
        public int state;

        /** 账号 */
        public String account;

        /**
         * Leaves every field null or 0 until parse assigns them.
         */
        public Message2() {
        }
    }
}
