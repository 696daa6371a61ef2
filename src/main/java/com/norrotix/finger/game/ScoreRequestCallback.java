/*
 * Handles the reply to the fragment's points request. When reason is 0 it stores the returned
 * score in the user data and shows it. A network error or a reply that cannot be parsed shows a
 * failure toast.
 */
package com.norrotix.finger.game;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

/**
 * 请求积分回调
 * 
 */
class ScoreRequestCallback implements HttpCallback {
    final RoundGameFragment fragment;

    ScoreRequestCallback(RoundGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String strResult) {
        JSONObject json_result = null;
        try {
            json_result = new JSONObject(strResult);
        } catch (Exception e) {
            Toast.makeText(fragment,
                    fragment.getResources().getString(R.string.getIntegralFail),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // A missing reason keeps -1, and any non-zero reason ends silently without a toast.
        int reason = -1;
        try {
            reason = json_result.getInt("reason");
        } catch (Exception e) {
        }

        if (reason == 0)// 成功
        {
            try {
                // If the score field is missing, both the stored score and the label stay
                // unchanged.
                int score = json_result.getInt("score");
                fragment.userData.setScore(score);
                fragment.integralView.setText("" + score);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onError() {
        Toast.makeText(fragment,
                fragment.getResources().getString(R.string.getIntegralFail),
                Toast.LENGTH_SHORT).show();
    }
}
