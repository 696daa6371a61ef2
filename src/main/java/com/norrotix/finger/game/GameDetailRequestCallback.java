/*
 * Interprets the server reply to a game action request whose kind is given by requestType. On
 * success, only a "download" request starts a download. Reason 41 opens the no-reward dialog with
 * "dlprompt", and reason 45 opens the queue-full dialog with "reasonstring". Any other failure
 * shows the server text or a retry message.
 */
package com.norrotix.finger.game;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class GameDetailRequestCallback
implements HttpCallback {
    final GameDetailActivity activity;
    private final String requestType;

    GameDetailRequestCallback(GameDetailActivity gameDetailActivity, String type) {
        this.activity = gameDetailActivity;
        this.requestType = type;
    }

    @Override
    public void onError() {
        this.activity.hideLoading();
    }

    @Override
    public void onResponse(String response) {
        // Stays null when the optional prompt field is absent, so the dialogs receive null in that
        // case.
        String prompt = null;
        this.activity.hideLoading();
        try {
            JSONObject jSONObject = new JSONObject(response);
            int reason = jSONObject.getInt("reason");
            // A successful request of any type other than "download" has no visible effect here.
            if (reason == 0) {
                if ("download".equals(this.requestType)) {
                    this.activity.startDownload();
                }
            } else if (reason == 41) {
                try {
                    prompt = jSONObject.getString("dlprompt");
                }
                catch (Exception e) {
                }
                this.activity.showNoRewardDialog(prompt);
            } else if (reason == 45) {
                try {
                    prompt = jSONObject.getString("reasonstring");
                }
                catch (Exception e) {
                }
                this.activity.showQueueFullDialog(prompt);
            } else {
                String message = this.activity.getResources().getString(R.string.trylater);
                try {
                    message = jSONObject.getString("reasonstring");
                }
                catch (Exception e) {
                }
                // For other failure codes, the message goes to the queue-full dialog unless this
                // is a download, which gets a short toast instead.
                if (!"download".equals(this.requestType)) {
                    this.activity.showQueueFullDialog(message);
                } else {
                    Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception e) {
            // Reached when the body is not JSON or has no integer "reason".
            String message = this.activity.getResources().getString(R.string.trylater);
            Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
