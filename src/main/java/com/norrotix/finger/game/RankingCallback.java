/*
 * Handles the reply to the ranking request. On reason 0 it fills in the user's rank and total
 * score and appends the parsed list to the adapter; otherwise it toasts the server's reason or a
 * try-later message. Both the error and success paths first dismiss the loading dialog. Both end
 * by showing the empty view when the adapter holds no rows, and the list otherwise.
 */
package com.norrotix.finger.game;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.RankParser;
import com.norrotix.finger.framework.http.HttpCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class RankingCallback implements HttpCallback {

    final RankingFragment fragment;

    RankingCallback(RankingFragment fei) {
        this.fragment = fei;
    }

    @Override
    public void onError() {
        this.fragment.dismissLoading();
        Toast.makeText(this.fragment, this.fragment.getResources().getString(R.string.neterror3), Toast.LENGTH_SHORT).show();
        // Rows already loaded stay visible after a failed request; the empty view appears only
        // with zero rows.
        if (this.fragment.adapter.getCount() <= 0) {
            fragment.showEmptyView(true);
        } else {
            fragment.showEmptyView(false);
        }
    }

    @Override
    public void onSuccess(String json) {
        this.fragment.dismissLoading();
        final RankingFragment fragment = this.fragment;

        try {
            JSONObject jsonObject = new JSONObject(json);

            int reason = -1;
            try {
                reason = jsonObject.getInt("reason");
            } catch (Exception e) {
            }

            if (reason == 0) {

                // Missing rank or score fields fall back to 0 rather than failing the whole reply.
                int myranking = 0;
                try {
                    myranking = jsonObject.getInt("myranking");
                } catch (Exception e) {
                }

                int myscore = 0;
                try {
                    myscore = jsonObject.getInt("myscore");
                } catch (Exception e) {
                }

                // 我的排名
                this.fragment.myRankingView.setText("" + String.format(this.fragment.getResources().getString(R.string.myRanking), myranking, 1));

                // 全部积分
                this.fragment.allIntegralView.setText("" + String.format(this.fragment.getResources().getString(R.string.myScore), myscore, 1));

                // 列表
                JSONArray jsonArray = jsonObject.getJSONArray("scoretotallist");
                // If scoretotallist is missing, getJSONArray throws and the outer catch shows a
                // try-later toast. By then the rank and score texts have already been set.
                ArrayList<RankParser.Rank> list = RankParser.parseRanks(jsonArray);
                this.fragment.adapter.addItems(list);
            } else {
                String reasonString = this.fragment.getResources().getString(R.string.trylater);
                try {
                    reasonString = jsonObject.getString("reasonstring");
                } catch (Exception e) {
                }
                Toast.makeText(fragment, reasonString, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(fragment, this.fragment.getResources().getString(R.string.trylater), Toast.LENGTH_SHORT).show();
        }

        if (this.fragment.adapter.getCount() <= 0) {
            fragment.showEmptyView(true);
        } else {
            fragment.showEmptyView(false);
        }
    }
}
