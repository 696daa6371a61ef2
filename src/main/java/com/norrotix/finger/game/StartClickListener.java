/*
 * Handles taps on a my-game row's button, reading the item and holder that getView stored in the
 * view's tags. Getable items show the loading dialog and request the reward claim. Other items
 * launch the app by package name and, unless finished, report a startup operation. An exception
 * from launching or reporting shows a failure toast.
 */
package com.norrotix.finger.game;

import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.GameParser;
import com.norrotix.finger.framework.net.NetworkUtils;

class StartClickListener implements android.view.View.OnClickListener {

    final MyGameAdapter adapter;

    StartClickListener(MyGameAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        GameParser.GameInfo item = (GameParser.GameInfo) v.getTag();
        com.norrotix.finger.game.MyGameAdapter.MyGameHolder holder = (com.norrotix.finger.game.MyGameAdapter.MyGameHolder) v
                .getTag(R.id.tag_first);
        // Taps on a view without an item tag are ignored.
        if (item != null) {
            if ("getable".equals(item.state)) {
                adapter.showLoading();
                adapter.requestReceiveScore(holder, item);
            } else {
                try {
                    // The startup is reported only after launching succeeds, since a throw here
                    // skips the report and goes straight to the toast.
                    NetworkUtils.launchApp(adapter.context, item.packet);
                    if (!"finished".equals(item.state)) {
                        adapter.requestOperation(item, "startup");
                    }
                } catch (Exception e) {
                    Toast.makeText(adapter.context, "\u542F\u52A8\u5931\u8D25", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
