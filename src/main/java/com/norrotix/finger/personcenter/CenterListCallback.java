/*
 * Handles the server reply to a paged list request from CenterMainActivity, whose displayMode
 * picks one of three sets of fields to update. On success with reason 0 it turns the "total"
 * record count into a page count at ten rows per page. It then hands the JSON array under that
 * mode's key to appendItems and may advance that mode's start index for the next request. Any
 * other reason, or a reply that cannot be parsed, shows a toast. Every path first dismisses the
 * loading dialog and ends with updateEmptyState, so the empty view matches the list.
 */
package com.norrotix.finger.personcenter;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class CenterListCallback implements HttpCallback {
    final CenterMainActivity activity;

    CenterListCallback(CenterMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        // Loading is dismissed before the toast so the dialog does not stay open after a network
        // error; nothing is appended and no index moves.
        this.activity.dismissLoading();
        Toast.makeText(this.activity, this.activity.getResources().getString(
                R.string.neterror3), Toast.LENGTH_SHORT).show();
        this.activity.updateEmptyState();
    }

    @Override
    public void onSuccess(String data) {
        JSONObject json;
        int total;

        this.activity.dismissLoading();
        CenterMainActivity context = this.activity;

        try {
            json = new JSONObject(data);
            // getInt throws if "reason" is missing, which lands in the outer catch and shows the
            // try-later toast.
            int reason = json.getInt("reason");
            if (reason == 0) {
                if (this.activity.displayMode == 0) {
                    try {
                        // 过去全部记录，然后按照每页10条记录做分页
                        total = json.getInt("total");
                    } catch (Exception e) {
                        total = 0;
                    }
                    // Ceiling division at ten rows a page: total 23 gives 23/10+1 = 3 pages, total
                    // 20 gives 2, and a missing total (0) gives 0.
                    if (total % 10 != 0) {
                        // 总共页数＝总记录数/页记录详述＋1
                        this.activity.awardTotal = total / 10 + 1;
                    } else {
                        this.activity.awardTotal = total / 10;
                    }

                    this.activity.appendItems(json, "awardinfo", this.activity.awards,
                            "display_award");
                    // 如果上一次请求有返回记录，则页数+1；否则不加
                    if (this.activity.awardAdapter.getCount() > 0) {
                        this.activity.awardStartIndex++;
                    }
                } else if (this.activity.displayMode == 1) {
                    try {
                        // 过去全部记录，然后按照每页10条记录做分页
                        total = json.getInt("total");
                    } catch (Exception e) {
                        total = 0;
                    }
                    if (total % 10 != 0) {
                        // 总共页数＝总记录数/页记录详述＋1
                        this.activity.collectionTotal = total / 10 + 1;
                    } else {
                        this.activity.collectionTotal = total / 10;
                    }

                    this.activity.appendItems(json, "collection", this.activity.collections,
                            "display_collection");
                    // 如果上一次请求有返回记录，则完成页数+1；否则不加
                    if (hasRows(json, "collection")) {
                        this.activity.collectionStartIndex++;
                    }
                } else if (this.activity.displayMode == 2) {
                    try {
                        // 过去全部记录，然后按照每页10条记录做分页
                        total = json.getInt("total");
                    } catch (Exception e) {
                        total = 0;
                    }
                    if (total % 10 != 0) {
                        // 总共页数＝总记录数/页记录详述＋1
                        this.activity.buyDownloadTotal = total / 10 + 1;
                    } else {
                        this.activity.buyDownloadTotal = total / 10;
                    }

                    this.activity.appendItems(json, "buyinstall", this.activity.buyDownloads, "display_buydownload");
                    // 如果上一次请求有返回记录，则完成页数+1；否则不加
                    if (hasRows(json, "buyinstall")) this.activity.buyDownloadStartIndex++;
                }
            } else {
                // 处理服务器返回的错误
                String reasonstring = this.activity.getResources().getString(R.string.trylater);
                // The server's own message replaces the default text when present; a missing
                // "reasonstring" keeps the try-later string.
                try {
                    reasonstring = json.getString("reasonstring");
                } catch (Exception e) {
                }
                Toast.makeText(context, reasonstring, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, this.activity.getResources().getString(R.string.trylater),
                    Toast.LENGTH_SHORT).show();
        }
        // Also runs after the exception toast, so the empty-state view is refreshed whatever
        // happened above.
        this.activity.updateEmptyState();
    }

    /**
     * True only when key maps to a non-empty JSON array; a missing key or a non-array value gives
     * null from optJSONArray and so false.
     */
    private static boolean hasRows(JSONObject json, String key) {
        JSONArray rows = json.optJSONArray(key);
        return rows != null && rows.length() > 0;
    }
}
