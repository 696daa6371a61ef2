/*
 * Turns JSON objects into Product records for exchangeable items (id, type, name, picture,
 * content, counts, price, score required, end date, preview, popularity), and turns a JSONArray
 * into a list of them. parse reads each key inside its own try, so any missing or mistyped key
 * leaves just that field at 0, 0.0 or null. parseList drops elements that are not objects.
 */
package com.norrotix.finger.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductParser {
    public static ArrayList<Product> parseList(JSONArray array) {
        Product product;
        ArrayList<Product> list = new ArrayList<Product>();
        for (int i = 0; i < array.length(); i++) {
            try {
                product = parse(array.getJSONObject(i));
                list.add(product);
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * Never returns null. An object with no known keys gives a Product whose counts are all 0,
     * which reads the same as a product with nothing remaining.
     */
    public static Product parse(JSONObject object) {
        Product product = new Product();
        try {
            product.id = object.getString("id");
        } catch (Exception e) {
        }

        try {
            product.type = object.getString("type");
        } catch (Exception e) {
        }

        try {
            product.name = object.getString("name");
        } catch (Exception e) {
        }

        try {
            product.picture = object.getString("picture");
        } catch (Exception e) {
        }

        try {
            product.content = object.getString("content");
        } catch (Exception e) {
        }

        try {
            product.real = object.getInt("real");
        } catch (Exception e) {
        }

        try {
            // price is read as a double, while scoreRequest and the count fields are ints.
            product.price = object.getDouble("price");
        } catch (Exception e) {
        }

        try {
            product.scoreRequest = object.getInt("scorerequest");
        } catch (Exception e) {
        }

        try {
            product.endDate = object.getString("enddate");
        } catch (Exception e) {
        }

        try {
            product.preview = object.getString("preview");
        } catch (Exception e) {
        }

        try {

            product.popularity = object.getInt("popularity");
        } catch (Exception e) {
        }

        try {
            // totals and remains are read independently. parse computes neither from the other or
            // from real, so all three are only what the server sent.
            product.totals = object.getInt("totals");
        } catch (Exception e) {
        }

        try {
            product.remains = object.getInt("remains");
        } catch (Exception e) {
        }

        return product;
    }

    public static final class Product implements Serializable {

        private static final long serialVersionUID = 1L;

        /** 产品的id */
        public String id;

        /** 产品类型 */
        public String type;

        /** 名称 */
        public String name;

        /** 图片 */
        public String picture;

        /** 内容 */
        public String content;

        /** 兑换过数量 */
        public int real;

        /** 价格 */
        public double price;

        /** 礼品积分 */
        public int scoreRequest;

        /** 结束日期 */
        public String endDate;
        
        /** 预览图 */
        public String preview;
        
        /** 人气值 */
        public int popularity;

        /** 总数 */
        public int totals;

        /** 还能兑换的数量 */
        public int remains;
        
    }

}
