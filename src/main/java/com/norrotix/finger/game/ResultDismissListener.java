package com.norrotix.finger.game;

import android.content.DialogInterface;

import com.norrotix.finger.common.model.AwardParser.Award;

/**
 * 结果dialog消失监听器
 * 
 */
class ResultDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Settles a score prize after the result dialog closes, then clears the pending state.
     */
    final RoundGameFragment fragment;
    ResultDismissListener(RoundGameFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (fragment.currentPrizeIndex >= 0) {// 奖励处理
            Award award = fragment.prizeList.get(fragment.currentPrizeIndex);
            // Points are requested only for "score" prizes once they were received. Other prize
            // types only reset the state.
            if ("score".equals(award.type) && fragment.awardDialog.awardReceived) {
                fragment.requestScore();// 请求积分奖励
            }
        }
        // These are reset even when no prize was pending, so a second dismiss cannot request
        // points twice.
        fragment.currentPrizeIndex = -1;
        fragment.awardDialog.awardReceived = false;
    }
}
