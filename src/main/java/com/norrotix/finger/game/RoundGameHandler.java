/*
 * Turns the wheel screen's message codes into actions on the handler's thread. Code 2 checks
 * login, score and network before asking for a draw; 10000 shows the won prize with a coin
 * animation and a sound; 10001 ends that animation; 3 and 4 show spin hints. It reads and drives
 * the fragment's package-visible dialogs, views and state.
 */
package com.norrotix.finger.game;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.net.NetworkUtils;
import com.norrotix.finger.userinfo.LoginActivity;

class RoundGameHandler extends Handler {

    final RoundGameFragment fragment;

    RoundGameHandler(RoundGameFragment fg) {
        this.fragment = fg;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 10000) {
            // An award dialog already on screen is left alone, so repeated spin-end messages show
            // it only once.
            if (this.fragment.awardDialog != null && this.fragment.awardDialog.isShowing()) {
            } else {
                try {
                    // With no prize chosen, currentPrizeIndex is -1 and get throws. The catch then
                    // skips the dialog, the animation and the sound together.
                    this.fragment.awardDialog.setAwardInfo(this.fragment.prizeList.get(this.fragment.currentPrizeIndex));
                    this.fragment.awardDialog.show();

                    this.fragment.coinFollowView.start(false);
                    this.fragment.coinFollowDialog.show();
                    // Posts 10001 to close the coin animation two seconds after it starts.
                    this.fragment.handler.sendEmptyMessageDelayed(10001, 2000);

                    this.fragment.soundPool.play(this.fragment.soundIds.get(0), // 播放的音乐Id
                            0.5f, // 左声道音量
                            0.5f, // 右声道音量
                            0, // 优先级，0为最低
                            0, // 循环次数，0无不循环，-1无永远循环
                            1); // 回放速度 , 该值在0.5-2.0之间
                            // 1为正常速度
                } catch (Exception e) {
                }
            }
        } else if (msg.what == 10001) {
            try {
                this.fragment.coinFollowDialog.dismiss();
                this.fragment.coinFollowView.stop();
            } catch (Exception e) {
            }
        } else if (msg.what == 4) {
            Toast.makeText(this.fragment, "亲，请从左至右滑动转盘", Toast.LENGTH_SHORT).show();
        } else if (msg.what == 3) {
            Toast.makeText(this.fragment, "亲，大力滑动才能中奖噢", Toast.LENGTH_SHORT).show();
        } else if (msg.what == 2) {
            // A user with neither an account nor experience mode has the wheel settled and is sent
            // to the login screen, with no draw.
            if ("".equals(this.fragment.userData.getAccount()) && !this.fragment.userData.isExperience()) {
                Toast.makeText(this.fragment, "请登录后再操作", Toast.LENGTH_SHORT).show();
                this.fragment.surfaceView.onSettled();
                Intent intent = new Intent();
                intent.setClass(this.fragment, LoginActivity.class);
                this.fragment.startActivity(intent);
                return;
            }
            // For example, a stored score of 150 is below minScore 200, so the no-score dialog
            // shows and no draw request is sent.
            if (this.fragment.userData.getScore() < RoundGameFragment.minScore) {
                this.fragment.noScoreDialog.show();
                this.fragment.resetDraw();
            } else {
                if (!NetworkUtils.isNetworkAvailable(this.fragment)) {
                    this.fragment.resetDraw();
                    Toast.makeText(this.fragment, this.fragment.getResources().getString(R.string.neterror2), Toast.LENGTH_SHORT).show();
                } else {
                    this.fragment.requestDraw();
                }
            }
        }
    }
}
