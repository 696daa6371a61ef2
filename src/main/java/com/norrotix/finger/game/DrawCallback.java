/*
 * Handles the server reply to a draw request on the wheel screen. A reply with reason 0 records
 * the award id and the prize index, so the wheel can spin onto that sector, and then shows the
 * returned score. Every other outcome calls resetDraw on the screen and explains itself with a
 * toast, the no-score dialog or the login screen.
 */
package com.norrotix.finger.game;

import android.content.Intent;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;
import com.norrotix.finger.userinfo.LoginActivity;

import org.json.JSONObject;

class DrawCallback implements HttpCallback {

    final RoundGameFragment fragment;

    DrawCallback(RoundGameFragment fei) {
        this.fragment = fei;
    }

    @Override
    public void onError() {
        // Network failure: resetDraw clears the chosen prize and settles the wheel, so another
        // spin can start.
        Toast.makeText(this.fragment, "亲，抽奖需在网络畅通下进行，请检查网络状态", Toast.LENGTH_SHORT).show();
        this.fragment.resetDraw();
    }

    @Override
    public void onSuccess(final String json) {

        final RoundGameFragment fragment = this.fragment;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);

            // A missing or non-integer reason stays -1 and falls into the generic failure branch.
            int reason = -1;
            try {
                reason = jsonObject.getInt("reason");
            } catch (Exception e) {
            }

            if (reason == 0) {
                String awardinfo = jsonObject.getString("awardinfo");
                int myawardid = jsonObject.getInt("myawardid");
                this.fragment.awardDialog.awardId = myawardid;
                // If awardinfo is not a key of prizeIndexMap, get returns null and unboxing it
                // throws. The outer catch turns that into a reset and a try-later toast.
                this.fragment.currentPrizeIndex = this.fragment.prizeIndexMap.get(awardinfo);
                this.fragment.surfaceView.setTargetSector(this.fragment.currentPrizeIndex);
            } else if (reason == 19) { // 无足够积分
                this.fragment.resetDraw();
                this.fragment.noScoreDialog.show();
                Toast.makeText(fragment, "抽奖失败,无足够积分,快去购物赚足金币吧~", Toast.LENGTH_SHORT).show();
                return;
            } else if (reason == 13) { // 未登陆
                this.fragment.resetDraw();
                Toast.makeText(fragment, this.fragment.getResources().getString(R.string.noLogin), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setClass(this.fragment, LoginActivity.class);
                this.fragment.startActivity(intent);
                return;
            } else {
                this.fragment.resetDraw();
                String reasonString = this.fragment.getResources().getString(R.string.trylater);
                try {
                    reasonString = jsonObject.getString("reasonstring");
                } catch (Exception e) {
                }
                Toast.makeText(fragment, reasonString, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            this.fragment.resetDraw();
            Toast.makeText(fragment, this.fragment.getResources().getString(R.string.trylater), Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the reason 0 path reaches here, since every other branch returns. A missing score
        // leaves the stored and shown score unchanged.
        try {
            int score = jsonObject.getInt("score");
            this.fragment.userData.setScore(score);
            this.fragment.integralView.setText(score + "");
        } catch (Exception e) {
        }
    }
}
