/*
 * Converts JSON objects from a response into Award value objects, and a JSONArray of them into a
 * list. parseList calls parse on each element and keeps only the elements it could fetch as
 * objects. parse fills each field inside its own try block, so a missing or mistyped key leaves
 * just that field at its Java default and never stops the rest. Award holds the parsed data, four
 * status string constants and a selected flag for list UI that parse never sets.
 */
package com.norrotix.finger.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AwardParser {

    /**
     * Never returns null, and an element that is not a JSON object is skipped because
     * getJSONObject throws for it. For example, [{"id":"7"}, 5, {"id":"9"}] yields two awards, so
     * list positions need not match array indices.
     */
    public static ArrayList<Award> parseList(JSONArray array) {
        Award award;
        ArrayList<Award> list = new ArrayList<Award>();
        for (int i = 0; i < array.length(); i++) {
            try {
                award = parse(array.getJSONObject(i));
                list.add(award);
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * Always returns a new Award, even for an empty object. Every field it cannot read keeps 0,
     * 0.0, null or false, so callers cannot tell a missing key from a real zero.
     */
    public static Award parse(JSONObject object) {
        Award award = new Award();
        try {
            // getInt throws when the key is absent or its value cannot be read as a number, and
            // the empty catch then leaves the field at 0.
            award.myAwardId = object.getInt("myawardid");
        } catch (Exception e) {
        }

        try {
            award.id = object.getString("id");
        } catch (Exception e) {
        }

        try {
            award.name = object.getString("name");
        } catch (Exception e) {
        }

        try {
            award.picture = object.getString("picture");
        } catch (Exception e) {
        }

        try {
            award.detail = object.getString("detail");
        } catch (Exception e) {
        }

        try {
            award.real = object.getInt("real");
        } catch (Exception e) {
        }

        try {
            award.accept = object.getInt("accept");
        } catch (Exception e) {
        }

        try {
            award.popularity = object.getInt("popularity");
        } catch (Exception e) {
        }

        try {
            award.startDate = object.getString("startdate");
        } catch (Exception e) {
        }

        try {
            award.endDate = object.getString("enddate");
        } catch (Exception e) {
        }

        try {
            award.type = object.getString("type");
        } catch (Exception e) {
        }

        try {
            award.status = object.getString("status");
        } catch (Exception e) {
        }

        try {
            // Read as a double, unlike the int fields around it, so a fractional value such as 9.5
            // is kept.
            award.price = object.getDouble("price");
        } catch (Exception e) {
        }

        // 广告图
        try {
            // This catch names JSONException rather than Exception; org.json's getString reports a
            // missing or non-string key with that type, so an absent key has the same result as
            // elsewhere.
            award.adPicture = object.getString("adpicture");
        } catch (JSONException e) {
        }

        // banner图片
        try {
            award.bannerImage = object.getString("bannerimage");
        } catch (Exception e) {
        }

        try {
            award.position = object.getInt("position");
        } catch (Exception e) {
        }

        // 所需的积分值
        try {
            award.scoreRequest = object.getInt("scorerequest");
        } catch (Exception e) {
        }

        // 规则
        try {
            award.rule = object.getString("rule");
        } catch (Exception e) {
        }

        // 预览图
        try {
            award.preview = object.getString("preview");
        } catch (Exception e) {
        }

        // json解析类名
        try {
            // The parse, outer and inner class-name and parameter strings are copied verbatim, and
            // nothing here resolves them. A missing key leaves its field null.
            award.parseClassName = object.getString("parseclassname");
        } catch (Exception e) {
        }

        // 游戏展示类名称
        try {
            award.outClassName = object.getString("outclassname");
        } catch (Exception e) {
        }
        try {
            award.outParams = object.getString("outparams");
        } catch (Exception e) {
        }

        // 游戏内部当前类名
        try {
            award.innerClassName = object.getString("innerclassname");
        } catch (Exception e) {

        }
        try {
            award.innerParams = object.getString("innerparams");
        } catch (Exception e) {
        }

        return award;
    }

    /**
     * 奖品描述类
     */
    public static final class Award implements Serializable {

        private static final long serialUid = 1L;

        /**
         * 全部
         */
        public static final String STATUS_ALL = "all";

        /**
         * 当前
         */
        public static final String STATUS_ONGOING = "ongoing";

        /**
         * 即将来临
         */
        public static final String STATUS_NOT_START = "notstart";

        /**
         * 已经完成
         */
        public static final String STATUS_FINISH = "finish";

        /**
         * 领取的id
         */
        public int myAwardId;

        /**
         * 奖品的id
         */
        public String id;

        /**
         * 奖品类型
         */
        public String type;

        /**
         * 奖品名称
         */
        public String name;

        /**
         * 图片
         */
        public String picture;

        /**
         * 详情
         */
        public String detail;

        /**
         * 规则
         */
        public String rule;

        /**
         * 预览图
         */
        public String preview;

        /**
         * 真实获取数量
         */
        public int real;

        /**
         * 接受
         */
        public int accept;

        /**
         * 人气
         */
        public int popularity;

        /**
         * 开始日期
         */
        public String startDate;

        /**
         * 结束日期
         */
        public String endDate;

        /**
         * 状态
         */
        public String status;

        /**
         * 价值
         */
        public double price;

        /**
         * 该奖品在UI列表中点击是否被选中
         */
        public boolean selected = false;

        /**
         * banner图
         */
        public String bannerImage;

        /**
         * 广告图
         */
        public String adPicture;

        /**
         * 大图position
         */
        public int position;

        /**
         * 所需的积分值
         */
        public int scoreRequest;

        /**
         * json解析类名
         */
        public String parseClassName;

        /**
         * 游戏的展示类名称
         */
        public String outClassName;

        /**
         * 游戏展示类的参数
         */
        public String outParams;

        /**
         * 游戏内部的子页面类名称
         */
        public String innerClassName;

        /**
         * 游戏内部子页面的参数
         */
        public String innerParams;

        /**
         * Prints only eight fields and labels bannerImage as bigimage and position as
         * awardPosition, so log text does not match the field names or JSON keys for those two.
         */
        public String toString() {
            return "id:" + id + ",name:" + name + ",popularity:" + popularity
                    + ",myawardid:" + myAwardId + ",picture:" + picture
                    + ",bigimage:" + bannerImage + ",adpicture:" + adPicture
                    + ",awardPosition:" + position;
        }
    }
}
