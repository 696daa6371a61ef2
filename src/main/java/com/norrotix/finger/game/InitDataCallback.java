/*
 * Handles the first data load for the wheel game. On success it parses the prize list, sets the
 * shared minimum score and its label, sorts the prizes, builds the prize index and starts loading
 * the wheel image. Each failure path dismisses the loading dialog and shows the same error toast.
 */
package com.norrotix.finger.game;

import android.widget.Toast;

import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.framework.http.HttpCallback;

import java.util.Collections;

import org.json.JSONObject;

/**
 * 首次拉取数据回调
 * 
 */
class InitDataCallback implements HttpCallback {
    final RoundGameFragment fragment;

    InitDataCallback(RoundGameFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String strResult) {
        try {
            JSONObject json_result = new JSONObject(strResult);
            int reason = -1;
            try {
                reason = json_result.getInt("reason");
            } catch (Exception e) {
            }
            // A missing awardinfo or wheelimage throws and falls to the outer catch, so the
            // failure toast appears even though some fields may already be set.
            if (reason == 0)// 成功
            {
                // 奖品数据
                fragment.prizeList = AwardParser.parseList(json_result
                        .getJSONArray("awardinfo"));
                // 需要积分
                try {
                    // minScore is static, so its value is shared by all RoundGameFragment
                    // instances; a missing needscore keeps the previous value and label.
                    RoundGameFragment.minScore = json_result.getInt("needscore");
                    fragment.needIntegralView.setText(""+RoundGameFragment.minScore);
                } catch (Exception e) {
                }

                // 排序
                Collections.sort(fragment.prizeList, fragment.scoreComparator);
                // The prize list is already sorted when this runs, so the index is built over the
                // sorted order.
                fragment.buildPrizeIndex();
                // 拉取图片
                fragment.loadImage(json_result.getString("wheelimage"));
            } else {
                fragment.dismissLoading();
                Toast.makeText(fragment,
                        "初始化数据失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            fragment.dismissLoading();
            Toast.makeText(fragment,
                    "初始化数据失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError() {
        fragment.dismissLoading();
        Toast.makeText(fragment, "初始化数据失败", Toast.LENGTH_SHORT).show();
    }
}
