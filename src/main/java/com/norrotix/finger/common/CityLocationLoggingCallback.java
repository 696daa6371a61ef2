/*
 * Does the same reply handling as CityLocationCallback and is used by
 * CityLocator.locateWithCallback. It clears locating, parses the reply, stores the address, city
 * and time in UserPrefs, then notifies the locator's listener. The difference is that it prints
 * the exception's stack trace when the reply cannot be parsed or a key is missing, before
 * reporting failure.
 */
package com.norrotix.finger.common;

import android.content.Context;

import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class CityLocationLoggingCallback implements HttpCallback {
    final CityLocator owner;
    private final Context context;

    CityLocationLoggingCallback(CityLocator owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onFailure() {
        this.owner.locating = false;
        if (this.owner.callback != null)
            this.owner.callback.onFailure();
    }

    @Override
    public void onSuccess(String result) {
        this.owner.locating = false;
        try {
            JSONObject json = new JSONObject(result);
            json = json.getJSONObject("content");

            String cityInfo = json.getString("address");
            if ((cityInfo != null) && (cityInfo.length() != 0)) {
                UserPrefs prefs = new UserPrefs(this.context.getApplicationContext());

                prefs.setString("cur_locationcity", cityInfo);

                String city = json.getJSONObject("address_detail").getString("city");

                prefs.setString("cur_location_city", city);
                // Stored in milliseconds; CityLocator divides the difference by 1000 before
                // comparing it with its 28800-second window.
                prefs.setLong("lastlocationcity", System.currentTimeMillis());
            }

            // The listener is read at reply time, so it is whichever one was most recently set on
            // the locator, not necessarily the one present when the request started.
            if (this.owner.callback != null)
                this.owner.callback.onSuccess("sucess");
        } catch (Exception e) {
            e.printStackTrace();

            if (this.owner.callback != null)
                this.owner.callback.onFailure();
        }
    }
}
