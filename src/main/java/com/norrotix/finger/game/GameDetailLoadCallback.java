/*
 * Applies a game detail reply to the activity's gameInfo. On reason 0 it copies the last startup
 * time, the remaining seconds and the clock offset, refreshes gameInfo, loads the notice steps,
 * and then asks the activity to redraw its task state. Network errors and failed replies leave the
 * screen as it was.
 */
package com.norrotix.finger.game;

import com.norrotix.finger.common.model.GameParser;
import com.norrotix.finger.framework.http.HttpCallback;
import com.norrotix.finger.framework.net.DateUtil;

import org.json.JSONObject;

import java.util.Date;

class GameDetailLoadCallback
implements HttpCallback {
    final GameDetailActivity activity;

    GameDetailLoadCallback(GameDetailActivity gameDetailActivity) {
        this.activity = gameDetailActivity;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jSONObject = new JSONObject(response);
            if (jSONObject.getInt("reason") == 0) {
                JSONObject detail = jSONObject.getJSONObject("gamedetail");
                // Missing or unparsable time fields abort only this block, so refresh still runs
                // on whatever values gameInfo already held.
                try {
                    this.activity.gameInfo.lastStartup = detail.getString("laststartup");
                    Date date = DateUtil.parseDate(detail.getString("servertime"), "yyyy-MM-dd HH:mm:ss");
                    Date date2 = new Date();
                    this.activity.gameInfo.remainSecond = detail.getLong("remainsecond");
                    // The offset is device time minus server time in milliseconds. For example, a
                    // device at 12:00:05 against a server at 12:00:00 gives 5000.
                    this.activity.gameInfo.timeOffset = date2.getTime() - date.getTime();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                this.activity.gameInfo.refresh();
                // A missing "noticelist" throws to the outer catch, so refreshTaskState is skipped
                // in that case.
                this.activity.gameInfo.setNoticeSteps(GameParser.parseNoticeSteps(detail.getJSONArray("noticelist")));
                this.activity.refreshTaskState();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
