/*
 * Handles the reply to a paged message-list request for SMSActivity. Both outcomes first dismiss
 * loading and end the pull-to-refresh, and both end in updateEmptyState. With reason 0 it computes
 * the page count from "total" and the server's "pagesize". It clears the adapter when this was the
 * first page, appends the parsed "messageinfo" array and advances startIndex. Otherwise it shows
 * the server's reason or a try-later toast.
 */
package com.norrotix.finger.personcenter;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.MessageParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class SmsListCallback implements HttpCallback {
    final SMSActivity activity;

    SmsListCallback(SMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        this.activity.dismissLoading();
        this.activity.listView.onRefreshComplete();
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.neterror3),
                Toast.LENGTH_SHORT).show();
        this.activity.updateEmptyState();
    }

    @Override
    public void onSuccess(String data) {
        this.activity.dismissLoading();
        this.activity.listView.onRefreshComplete();

        try {
            JSONObject json = new JSONObject(data);
            // A missing or non-integer "reason" leaves -1 and so takes the error branch instead of
            // throwing.
            int reason = -1;
            try {
                reason = json.getInt("reason");
            } catch (Exception e) {
            }

            if (reason == 0) {
                int total;
                try {
                    total = json.getInt("total");
                } catch (Exception e) {
                    total = 0;
                }
                // 每页记录数
                try {
                    // Without "pagesize" the activity keeps its previous loadedCount, which then
                    // serves as the page size below.
                    this.activity.loadedCount = json.getInt("pagesize");
                } catch (Exception e) {
                }
                // Ceiling division: total 25 with pagesize 10 gives 3 pages. A pagesize of 0 makes
                // the modulo throw ArithmeticException, which the outer catch turns into the
                // try-later toast.
                if (total % this.activity.loadedCount != 0) {
                    // 总共页数＝总记录数/页记录详述＋1
                    this.activity.total = total / this.activity.loadedCount + 1;
                } else {
                    this.activity.total = total / this.activity.loadedCount;
                }

                // 如果是第一页，那么把所有结果都删除
                if (this.activity.startIndex == 0) {
                    // startIndex 0 means a fresh load, so old rows are dropped before the first
                    // page is added; later pages are appended.
                    this.activity.adapter.clearItems();
                }

                this.activity.adapter.addItems(MessageParser.parseList(json
                        .getJSONArray("messageinfo")));

                // Advanced only after the append; a missing "messageinfo" array throws first and
                // leaves the index unchanged.
                this.activity.startIndex++;
            } else {
                String reasonstring = this.activity.getResources().getString(R.string.trylater);
                try {
                    reasonstring = json.getString("reasonstring");
                } catch (Exception e) {
                }
                // 处理服务器返回的错误
                Toast.makeText(this.activity, reasonstring, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            String text = this.activity.getResources().getString(R.string.trylater);
            Toast.makeText(this.activity, text, Toast.LENGTH_SHORT).show();
        }
        this.activity.updateEmptyState();
    }
}
