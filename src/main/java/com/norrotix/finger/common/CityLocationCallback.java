/*
 * Handles the reply to CityLocator.locate. It parses the JSON, then stores the full address, the
 * city and the current time in UserPrefs under the keys that locate checks for its eight-hour
 * cache, and then tells the locator's listener. The locator's locating flag is cleared first on
 * both the success and the failure path.
 */
package com.norrotix.finger.common;

import android.content.Context;

import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class CityLocationCallback implements HttpCallback {
    final CityLocator owner;
    private final Context context;

    CityLocationCallback(CityLocator owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onFailure() {
        this.owner.locating = false;
        if (this.owner.callback != null) {
            this.owner.callback.onFailure();
        }
    }

    @Override
    public void onSuccess(String result) {
        // Cleared before parsing, so even a malformed reply leaves the locator free for the next
        // call.
        this.owner.locating = false;
        try {
            JSONObject json = new JSONObject(result);
            json = json.getJSONObject("content");

            String cityInfo = json.getString("address");
            // An empty address stores nothing, but success is still reported. If address_detail or
            // city is missing, the address is already saved but the city and time are not, so the
            // next locate still goes to the network.
            if ((cityInfo != null) && (cityInfo.length() != 0)) {
                UserPrefs prefs = new UserPrefs(this.context.getApplicationContext());

                prefs.setString("cur_locationcity", cityInfo);

                String city = json.getJSONObject("address_detail").getString("city");

                prefs.setString("cur_location_city", city);
                prefs.setLong("lastlocationcity", System.currentTimeMillis());
            }
            if (this.owner.callback != null)
                this.owner.callback.onSuccess("sucess");
        } catch (Exception e) {
            if (this.owner.callback != null)
                this.owner.callback.onFailure();
        }
    }
}
