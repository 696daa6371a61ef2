/*
 * Parses the award list reply for the exchange screen. When reason is 0, it replaces the
 * activity's awardList with the items from awardinfo. It then calls refreshAwardList on every
 * successful response, so a failed parse redraws whatever list the activity already held.
 */
package com.norrotix.finger.fee;

import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class AwardListCallback implements HttpCallback {
    final GoldFeeExchargeActivity activity;


    AwardListCallback(GoldFeeExchargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int errorCode = json.getInt("reason");
            if(errorCode == 0){
                activity.awardList = AwardParser.parseList(json.getJSONArray("awardinfo"));
            } 
        } catch (Exception e) {
        }
        activity.refreshAwardList();
    }
    
}
