/*
 * Handles the score response for GoldGuessActivity. When reason is 0 and the response has a score,
 * it saves the score in the activity's prefs. A network failure or a response that is not JSON
 * shows the getIntegralFail toast.
 */
package com.norrotix.finger.game;

import android.content.res.Resources;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class IntegralCallback implements HttpCallback {

    final GoldGuessActivity activity;

    IntegralCallback(GoldGuessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Resources res = activity.getResources();
        String errorString = res.getString(R.string.getIntegralFail);
        Toast.makeText(activity, errorString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String s) {
        JSONObject object;
        try {
            object = new JSONObject(s);
            int result = -1;
            try {
                // A missing reason leaves -1, so nothing is stored and no message is shown.
                result = object.getInt("reason");
            } catch (Exception e) {
            }
            if (result == 0) {
                int score = 0;
                try {
                    score =
                            object.getInt("score");
                    // Reached only when score was read, so a response without one leaves the
                    // stored score unchanged.
                    activity.prefs.setScore(score);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            Resources res = activity.getResources();
            String errorString = res.getString(R.string.getIntegralFail);
            Toast.makeText(activity, errorString, Toast.LENGTH_SHORT).show();
            return;
        }

    }
}
