/*
 * Turns JSON objects into Cinema records with id, name, address, city and 2D and 3D prices, and
 * turns a JSONArray into a list of them. parseList skips elements that are not objects, and parse
 * reads each key in its own try, so a missing key leaves only that field null or 0.
 */
package com.norrotix.finger.common.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CinemaParser {
    public static ArrayList<Cinema> parseList(JSONArray array) {
        Cinema cinema;
        ArrayList<Cinema> list = new ArrayList<Cinema>();
        for (int i = 0; i < array.length(); i++) {
            try {
                cinema = parse(array.getJSONObject(i));
                list.add(cinema);
            } catch (Exception e) {
            }
        }
        return list;
    }

    public static Cinema parse(JSONObject jsonobject) {
        Cinema cinema;
        cinema = new Cinema();
        try {
            cinema.cinemaId = jsonobject.getString("cinemaid");
        } catch (Exception jsonexception) {
        }

        try {
            cinema.name = jsonobject.getString("name");
        } catch (Exception jsonexception1) {
        }

        try {
            cinema.address = jsonobject.getString("address");
        } catch (Exception jsonexception2) {
        }

        try {
            cinema.city = jsonobject.getString("city");
        } catch (Exception jsonexception3) {
        }

        try {
            // Prices are read as ints, so getInt truncates a value such as 35.5 to 35 instead of
            // keeping the fraction.
            cinema.price2d = jsonobject.getInt("price2d");
        } catch (Exception jsonexception4) {
        }

        try {
            cinema.price3d = jsonobject.getInt("price3d");
        } catch (Exception jsonexception5) {
        }
        // Returned even when every key failed; never null.
        return cinema;
    }

    public static final class Cinema implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        /** 电影院id */
        public String cinemaId;

        /** 电影院名称 */
        public String name;

        /** 电影院地址 */
        public String address;

        /** 电影院所在城市 */
        public String city;

        /** 电影院3D价钱 */
        public int price3d;

        /** 电影院2D价钱 */
        public int price2d;
    }
}
