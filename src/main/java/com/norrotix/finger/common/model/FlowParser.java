/*
 * Turns JSON objects into Flow records describing a data package (id, operator, value, score cost,
 * 4G support, effect time, range, name, packet), and turns a JSONArray into a list of them. parse
 * reads each key in its own try, and parseList collects the results.
 */
package com.norrotix.finger.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowParser {

    /**
     * Elements that getJSONObject cannot return as objects are dropped, so a three-element array
     * with one number yields a two-item list.
     */
    public static ArrayList<Flow> parseList(JSONArray array) {
        Flow flow;
        ArrayList<Flow> list = new ArrayList<Flow>();
        for (int i = 0; i < array.length(); i++) {
            try {
                flow = parse(array.getJSONObject(i));
                list.add(flow);
            } catch (Exception e) {
            }
        }
        return list;
    }

    public static Flow parse(JSONObject jsonobject) {
        Flow flow;
        flow = new Flow();
        try {
            flow.flowId = jsonobject.getString("flowid");
        } catch (Exception jsonexception) {
        }

        try {
            flow.operator = jsonobject.getString("operator");
        } catch (Exception jsonexception1) {
        }

        try {
            flow.flowValue = jsonobject.getString("flowvalue");
        } catch (Exception jsonexception2) {
        }

        try {
            // score is the only numeric field. flowvalue, support4g, effecttime and range are kept
            // as the server's strings without conversion.
            flow.score = jsonobject.getInt("score");
        } catch (Exception jsonexception3) {
        }

        try {
            flow.support4g = jsonobject.getString("support4g");
        } catch (Exception jsonexception4) {
        }

        try {
            flow.effectTime = jsonobject.getString("effecttime");
        } catch (Exception jsonexception5) {
        }

        try {
            flow.range = jsonobject.getString("range");
        } catch (Exception jsonexception6) {
        }

        try {
            flow.name = jsonobject.getString("name");
        } catch (Exception jsonexception7) {
        }

        try {
            flow.packet = jsonobject.getString("packet");
        } catch (Exception jsonexception8) {
        }
        return flow;
    }

    public static final class Flow implements Serializable {

        private static final long serialVersionUID = 1L;

        /** 流量id */
        public String flowId;

        /** 积分 */
        public int score;

        /** 流量值 */
        public String flowValue;

        /** 流量名称 */
        public String name;

        /** 流量包 */
        public String packet;

        /** 运营商 */
        public String operator;

        /** 4g支持情况 */
        public String support4g;

        /** 生效时间 */
        public String effectTime;

        /** 使用范围 */
        public String range;

    }
}
