/*
 * Handles the reply to a reward claim and updates the tapped row in place instead of redrawing the
 * list. On reason 0 it shows a toast and marks the item finished. It restores the button and hint
 * to the start style, shows the server's promptmessage when present, and broadcasts action_info.
 * Any other reason, or an unparseable reply, shows the server's reasonstring or the generic
 * try-later text.
 */
package com.norrotix.finger.game;

import android.content.Intent;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.GameParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class ReceiveScoreCallback implements HttpCallback {

    final MyGameAdapter adapter;
    private final GameParser.GameInfo item;
    private final com.norrotix.finger.game.MyGameAdapter.MyGameHolder holder;

    ReceiveScoreCallback(MyGameAdapter adapter, GameParser.GameInfo item,
            com.norrotix.finger.game.MyGameAdapter.MyGameHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onError() {
        adapter.hideLoading();
    }

    @Override
    public void onSuccess(String result) {
        adapter.hideLoading();
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("reason") == 0) {
                // 领取成功
                Toast.makeText(adapter.context, "\u91D1\u5E01\u9886\u53D6\u6210\u529F", Toast.LENGTH_SHORT)
                        .show();
                // The change is made on the shared item object. The next getView of this row
                // therefore draws the default start button, and StartClickListener launches the
                // app without reporting a startup.
                item.state = "finished";
                // 恢复启动按钮与提示状态
                holder.goldView.setBackgroundDrawable(adapter.context
                        .getResources().getDrawable(
                                R.drawable.selector_bg_round_red));
                holder.goldView.setTextColor(adapter.context.getResources()
                        .getColor(R.color.white));
                holder.goldView.setText("\u542F\u52A8");
                holder.hintView.setImageDrawable(null);
                // 尝试更新app提示信息
                try {
                    // If promptmessage is missing, the current intro text stays.
                    String promptMessage = json.getString("promptmessage");
                    holder.introduceView.setText("" + promptMessage);
                } catch (Exception e) {
                }
                // A broadcast with only the action_info action, so receivers registered for it can
                // refresh.
                Intent intent = new Intent();
                intent.setAction("action_info");
                adapter.context.sendBroadcast(intent);
            } else {
                String reason = adapter.context.getResources().getString(
                        R.string.trylater);
                try {
                    reason = json.getString("reasonstring");
                } catch (Exception e) {
                }
                Toast.makeText(adapter.context, reason, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            String reason = adapter.context.getResources().getString(
                    R.string.trylater);
            Toast.makeText(adapter.context, reason, Toast.LENGTH_SHORT).show();
        }
    }
}
