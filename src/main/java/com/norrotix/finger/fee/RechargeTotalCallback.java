/*
 * Handles the accumulated-credit reply for the exchange screen. When reason is 0, it saves
 * totalrecharge as curaccumulate, which recharge later checks, and refreshes the ring and buttons.
 * A missing reason counts as -1 and changes nothing.
 */
package com.norrotix.finger.fee;

import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class RechargeTotalCallback implements HttpCallback {
    final GoldFeeExchargeActivity activity;


    RechargeTotalCallback(GoldFeeExchargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int errorCode = -1;
            try {
                errorCode = json.getInt("reason");
            } catch (Exception e1) {
            }
            if(errorCode == 0){
                int total = 0;
                try {
                    // If totalrecharge is absent, the save is skipped, but the screen is still
                    // updated with 0.
                    total = json.getInt("totalrecharge");
                    activity.userInfo.setInt("curaccumulate", total);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //刷新界面
                activity.updateRechargeAmount(total);
            }
        } catch (Exception e) {
        }
    }
    
}
