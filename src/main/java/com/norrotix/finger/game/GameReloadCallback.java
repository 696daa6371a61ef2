/*
 * Handles the reply to a game removal started from MyGameAdapter. Reason 0 clears uninstalledItems
 * and broadcasts "action_mygame_reload". Every path hides loading and clears the removing flag.
 */
package com.norrotix.finger.game;

import android.content.Intent;

import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class GameReloadCallback
implements HttpCallback {
    final MyGameAdapter owner;

    GameReloadCallback(MyGameAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void onError() {
        this.owner.hideLoading();
        // removing is cleared on error as well as after any reply, so the flag never stays set
        // once the request ends.
        this.owner.removing = false;
    }

    @Override
    public void onResponse(String response) {
        this.owner.hideLoading();
        try {
            JSONObject jSONObject = new JSONObject(response);
            if (jSONObject.getInt("reason") == 0) {
                this.owner.uninstalledItems.clear();
                Intent intent = new Intent();
                intent.setAction("action_mygame_reload");
                this.owner.context.sendBroadcast(intent);
            }
        }
        catch (Exception e) {
        }
        this.owner.removing = false;
    }
}
