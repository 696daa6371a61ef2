/*
 * Handles the server reply to a game operation sent by MyGameAdapter.requestOperation; every
 * outcome first hides the adapter's loading dialog. Reason 0 means success, and only a "download"
 * operation then shows a toast and opens the item's download URL with a VIEW intent; other types
 * do nothing more. A non-zero reason shows the server's reasonstring when present, and an
 * unparseable reply shows the generic try-later string.
 */
package com.norrotix.finger.game;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.GameParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class OperationCallback implements HttpCallback {

    final MyGameAdapter adapter;
    private final String operationType;
    private final GameParser.GameInfo item;

    OperationCallback(MyGameAdapter adapter, String operationType,
            GameParser.GameInfo item) {
        this.adapter = adapter;
        this.operationType = operationType;
        this.item = item;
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
            // getInt throws if reason is missing or not numeric, which lands in the outer catch
            // and shows the generic message.
            if (json.getInt("reason") == 0) {
                if ("download".equals(operationType)) {
                    try {
                        Toast.makeText(
                                adapter.context,
                                "\u6B63\u5728\u8DF3\u8F6C\u4E0B\u8F7D\u5230\u5DE5\u5177\uFF0C\u8BF7\u786E\u4FDD\u5B58\u50A8\u5361\u5DF2\u63D2\u5165",
                                Toast.LENGTH_SHORT).show();
                        Uri uri = Uri.parse(item.downloadUrl);
                        // The URL goes to whichever activity handles VIEW for it; a bad URL or no
                        // handler falls into the inner catch and shows a failure toast.
                        Intent intent = new Intent("android.intent.action.VIEW",
                                uri);
                        adapter.context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(adapter.context,
                                "\u8F6F\u4EF6\u4E0B\u8F7D\u5931\u8D25", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                String reason = adapter.context.getResources().getString(
                        R.string.trylater);
                // The try-later default stays when the reply has no reasonstring.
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
