/*
 * Handles the guess-info response for GoldGuessActivity. Whether the request fails or succeeds, it
 * hides the loading indicator and refreshes the empty view. When reason is 0, it parses the
 * guessinfo array into the adapter and starts the periodic refresh. Any other outcome shows a
 * toast.
 */
package com.norrotix.finger.game;

import android.content.res.Resources;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.ActivityParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

import java.util.ArrayList;

class GuessInfoCallback implements HttpCallback {

    final GoldGuessActivity activity;

    GuessInfoCallback(GoldGuessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        activity.dismissLoading();
        activity.updateEmptyView();

        Resources res = activity.getResources();
        String errorString = res.getString(R.string.neterror3);
        Toast.makeText(activity, errorString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String s) {
            activity.dismissLoading();
            try {
                JSONObject object = new JSONObject(s);
                int result = -1;
                try {
                    // A missing or non-integer reason leaves -1, which takes the error branch.
                    result = object.getInt("reason");
                } catch (Exception e) {
                }
                if (result == 0) {
                    try {
                        ArrayList<ActivityParser.Activity2> activities =
                                ActivityParser.parseActivities(object.getJSONArray("guessinfo"));
                        activity.adapter.addItems(activities);
                        // The refresh ticker is started only after the items are parsed and added.
                        activity.handler.postDelayed(activity.refreshTask, activity.refreshIntervalMs);

                    } catch (Exception e) {
                        // A missing or unparsable guessinfo array shows a fixed message, and the
                        // ticker is not started.
                        Toast.makeText(activity, "暂无活动", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Resources res = activity.getResources();
                    String errorString = res.getString(R.string.trylater);
                    try {
                        // The server's reasonstring replaces the trylater text when the response
                        // has one.
                        errorString = object.getString("reasonstring");
                    } catch (Exception e) {
                    }
                    Toast.makeText(activity, errorString, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Input that is not JSON at all lands here with the generic trylater text.
                Resources res = activity.getResources();
                String errorString = res.getString(R.string.trylater);
                Toast.makeText(activity, errorString, Toast.LENGTH_SHORT).show();
            }
        // Runs after every success branch, so the empty view matches whatever the adapter now
        // holds.
        activity.updateEmptyView();
    }
}
