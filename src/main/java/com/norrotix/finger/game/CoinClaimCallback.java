/*
 * Handles the server reply to a coin claim on the game detail screen. On success it marks the game
 * finished, relabels the main button, clears the reward flag, puts the done icon on the matching
 * task row and broadcasts "action_info". On failure it shows the server's reason or a generic
 * retry message.
 */
package com.norrotix.finger.game;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class CoinClaimCallback
implements HttpCallback {
    final GameDetailActivity activity;

    CoinClaimCallback(GameDetailActivity gameDetailActivity) {
        this.activity = gameDetailActivity;
    }

    @Override
    public void onError() {
        this.activity.hideLoading();
    }

    @Override
    public void onResponse(String response) {
        // The loading indicator is hidden before parsing, so it goes away whether the reply
        // succeeds, fails or cannot be parsed.
        this.activity.hideLoading();
        try {
            JSONObject jSONObject = new JSONObject(response);
            if (jSONObject.getInt("reason") == 0) {
                Toast.makeText(this.activity, "\u91d1\u5e01\u9886\u53d6\u6210\u529f", Toast.LENGTH_SHORT).show();
                this.activity.gameInfo.state = "finished";
                this.activity.downButton.setText("\u542f\u52a8");
                this.activity.rewardAvailable = false;
                // rowDone4 picks which row gets the done icon: row 5 when it is set, otherwise row
                // 3. Both indexes must exist in rowViews.
                if (this.activity.rowDone4) {
                    this.activity.rowViews.get(5).setCompoundDrawablesWithIntrinsicBounds(null, null, this.activity.doneIcon, null);
                    this.activity.rowViews.get(5).setCompoundDrawablePadding(16);
                } else {
                    this.activity.rowViews.get(3).setCompoundDrawablesWithIntrinsicBounds(null, null, this.activity.doneIcon, null);
                    this.activity.rowViews.get(3).setCompoundDrawablePadding(16);
                }
                Intent intent = new Intent();
                intent.setAction("action_info");
                this.activity.sendBroadcast(intent);
            } else {
                // This generic retry text is kept when the reply has no "reasonstring".
                String message = this.activity.getResources().getString(R.string.trylater);
                try {
                    message = jSONObject.getString("reasonstring");
                }
                catch (Exception e) {
                }
                Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e) {
            // Reached when the body is not JSON or lacks an integer "reason".
            String message = this.activity.getResources().getString(R.string.trylater);
            Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
