/*
 * Handles the server reply to a bet sent by GoldGuessAdapter.submitGuess. Both outcomes first hide
 * the loading dialog. The row's text view then confirms the bet and the stake is deducted from the
 * locally stored score, or a message is shown.
 */
package com.norrotix.finger.game;

import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

/**
 * 参与活动回调
 * 
 * 
 */
class GuessResultCallback implements HttpCallback {

    final GoldGuessAdapter adapter;
    private final TextView resultView;
    private final int betScore;
    private final String betItem;

    GuessResultCallback(GoldGuessAdapter adapter, TextView resultView,
            int betScore, String betItem) {
        this.adapter = adapter;
        this.resultView = resultView;
        this.betScore = betScore;
        this.betItem = betItem;
    }

    @Override
    public void onError() {
        adapter.hideLoading();
        Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.neterror3), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String strResult) {
        adapter.hideLoading();
        JSONObject json_result;
        try {
            json_result = new JSONObject(strResult);

            // A missing or non-integer reason leaves -1, which is treated as a failure.
            int reason = -1;
            try {
                reason = json_result.getInt("reason");
            } catch (Exception e) {
            }

            if (reason == 0) // 成功
            {
                // The score is deducted from the locally stored value and is not read back from
                // the server; a score of 300 after a 100 stake becomes 200.
                resultView.setText(String.format(adapter.context.getResources().getString(R.string.goldguessTextHint),
                        betScore, betItem));
                adapter.userAccount
                        .setScore(adapter.userAccount.getScore() - betScore);
                Toast.makeText(adapter.context, "成功参与猜奖，请耐心等待结果", Toast.LENGTH_SHORT).show();
            } else {
                // The server's reasonstring is shown when present; otherwise the generic try-later
                // text is shown.
                String reasonString = adapter.context.getResources().getString(R.string.trylater);
                try {
                    reasonString = json_result.getString("reasonstring");
                } catch (Exception e) {
                }
                Toast.makeText(adapter.context, reasonString, Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e) {
            // Reached when the reply is not valid JSON or a step above throws; the user sees the
            // generic message.
            String reasonString =adapter.context.getResources().getString(R.string.trylater);
            Toast.makeText(adapter.context, reasonString, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
