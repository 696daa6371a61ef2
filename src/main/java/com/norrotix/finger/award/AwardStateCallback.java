/*
 * Reads an award's exchange state from a server reply and restyles the detail screen's action
 * button. State "no" gives it the red ticket background and the activity's click listener. State
 * "yes" shows the already-received text on a plain background and removes the listener. Network
 * failures and unparseable replies leave the button as it was.
 */
package com.norrotix.finger.award;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class AwardStateCallback implements HttpCallback {

    final AwardDetailActivity activity;

    AwardStateCallback(AwardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess(String message) {//获取礼品兑换状态
        try {
            JSONObject obj = new JSONObject(message);

            // With the -1 default, a reply lacking a readable reason matches neither branch, and
            // the button is left untouched.
            int reason = -1;
            try {
                reason = obj.getInt("reason");
            } catch (Exception e) {
            }

            if (reason == 0) {
                // getString throws if state is missing, and the outer catch then swallows it. Any
                // state other than "no" or "yes" changes nothing.
                String stateString = obj.getString("state");
                //预留status为no,yes代表可以兑换和不能兑换两种状态
                if ("no".equals(stateString)) {
                    // Padding is set after the background because setting a background drawable
                    // can replace the view's padding with the drawable's own.
                    activity.actionText.setBackgroundDrawable(activity.getResources().getDrawable(
                            R.drawable.selector_bg_ticket_red));
                    activity.actionText.setPadding(24, 8, 24, 8);
                    activity.actionText.setOnClickListener(activity.clickListener);
                } else if ("yes".equals(stateString)) {
                    activity.actionText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_config));
                    activity.actionText.setPadding(16, 8, 16, 8);
                    // Removing the listener makes further taps on an already-received award do
                    // nothing.
                    activity.actionText.setOnClickListener(null);
                    activity.actionText.setText(activity.getResources().getString(R.string.hasGetAward));
                }
            } else if (reason == 13) {
                // Reason 13 gets only the red styling; no listener is attached and the text is not
                // changed.
                activity.actionText.setBackgroundDrawable(activity.getResources().getDrawable(
                        R.drawable.selector_bg_ticket_red));
                activity.actionText.setPadding(24, 8, 24, 8);
            }
        } catch (Exception e) {
        }
    }
}
