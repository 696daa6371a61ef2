/*
 * Applies a product list page reply to GoodsListActivity. Every path ends the pull refresh,
 * dismisses the dialog, clears refreshing, and switches the empty view based on the adapter's
 * count. A successful reply stores the page count, replaces the list on the first page or appends
 * to it otherwise, and advances startIndex by one page.
 */
package com.norrotix.finger.goods;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class GoodsListRequestCallback
implements HttpCallback {
    final GoodsListActivity activity;

    GoodsListRequestCallback(GoodsListActivity goodsListActivity) {
        this.activity = goodsListActivity;
    }

    @Override
    public void onError() {
        this.activity.listView.onRefreshComplete();
        this.activity.dismissDialog();
        this.activity.refreshing = false;
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.dataerror), Toast.LENGTH_SHORT).show();
        if (this.activity.adapter.getCount() == 0) {
            this.activity.showEmpty(true);
            return;
        }
        this.activity.showEmpty(false);
    }

    @Override
    public void onResponse(String response) {
        this.activity.listView.onRefreshComplete();
        this.activity.dismissDialog();
        // The refresh sound, loaded by SoundLoadThread under key 0, plays at low volume only when
        // this reply ends a refresh.
        if (this.activity.refreshing) {
            this.activity.soundPool.play(this.activity.typeCountMap.get(0), 0.1f, 0.1f, 0, 0, 1.0f);
        }
        this.activity.refreshing = false;
        try {
            JSONObject jSONObject = new JSONObject(response);
            if (jSONObject.getInt("reason") == 0) {
                int total;
                try {
                    total = jSONObject.getInt("total");
                }
                catch (Exception e) {
                    total = 0;
                }
                // A missing "pagesize" keeps the previous pageSize.
                try {
                    this.activity.pageSize = jSONObject.getInt("pagesize");
                }
                catch (Exception e) {
                }
                // totalCount counts pages, rounding up. Total 45 with pageSize 20 gives 45 / 20 +
                // 1 = 3, while total 40 gives 2.
                if (total % this.activity.pageSize != 0) {
                    this.activity.totalCount = total / this.activity.pageSize + 1;
                } else {
                    this.activity.totalCount = total / this.activity.pageSize;
                }
                // startIndex 0 means the first page, so old items are cleared and this reply
                // replaces them.
                if (this.activity.startIndex == 0) {
                    this.activity.adapter.clear();
                }
                try {
                    this.activity.adapter.addItems(ProductParser2.parseProducts(jSONObject.getJSONArray("productinfo")));
                }
                catch (Exception e) {
                }
                // startIndex moves on even if "productinfo" was missing or could not be parsed.
                this.activity.startIndex = this.activity.startIndex + 1;
            } else {
                String message = this.activity.getResources().getString(R.string.trylater);
                try {
                    message = jSONObject.getString("reasonstring");
                }
                catch (Exception e) {
                }
                Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.trylater), Toast.LENGTH_SHORT).show();
        }
        if (this.activity.adapter.getCount() == 0) {
            this.activity.showEmpty(true);
            return;
        }
        this.activity.showEmpty(false);
    }
}
