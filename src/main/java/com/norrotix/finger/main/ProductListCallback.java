/*
 * Handles the shopper product-list response for ShopperFragment. On every outcome it first ends
 * the pull refresh and the load-more spinner. On reason 0 it updates the paging fields, clears the
 * list for the first page, appends the parsed products and advances startIndex. A failure, or a
 * body that can't be parsed, shows a toast unless the fragment is detached.
 */
package com.norrotix.finger.main;

import android.widget.Toast;

import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class ProductListCallback implements HttpCallback {
    final ShopperFragment fragment;

    ProductListCallback(ShopperFragment shopperFragment)
    {
        this.fragment = shopperFragment;
    }

    @Override
    public void onFailure() {
        this.fragment.finishRefresh();
        this.fragment.listView.stopLoading();
        if (!this.fragment.isDetached()) {
            Toast.makeText(this.fragment.context, "暂无推荐商品", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(String str) {
        this.fragment.finishRefresh();
        this.fragment.listView.stopLoading();
        try {
            JSONObject jsonObject = new JSONObject(str);
            // A non-zero reason is dropped without a toast and without changing the list.
            if (jsonObject.getInt("reason") == 0) {
                int i = 0;
                try {
                    // A missing total leaves 0, which gives a totalCount of 0. A missing pagesize
                    // keeps the fragment's previous pageSize.
                    i = jsonObject.getInt("total");
                } catch (Exception e) {
                }
                try {
                    this.fragment.pageSize = jsonObject.getInt("pagesize");
                } catch (Exception e2) {
                }
                // totalCount is the page count rounded up: a total of 45 with pagesize 10 gives 5,
                // and a total of 40 gives 4. A pageSize of 0 throws and reaches the outer catch,
                // which shows the toast.
                if (i % this.fragment.pageSize != 0) {
                    this.fragment.totalCount = (i / this.fragment.pageSize) + 1;
                } else {
                    this.fragment.totalCount = i / this.fragment.pageSize;
                }
                // startIndex 0 marks the first page, so old items are cleared before the new ones
                // are added.
                if (this.fragment.startIndex == 0) {
                    this.fragment.adapter.clearItems();
                }
                try {
                    this.fragment.adapter.addItems(ProductParser2.parseProducts(jsonObject.getJSONArray("productinfo")));
                    // startIndex advances only after the product array has been parsed and added.
                    // A failed page leaves it unchanged.
                    fragment.startIndex++;
                } catch (Exception e3) {
                }
            }
        }catch(Exception e4){
            if (!this.fragment.isDetached()) {
                Toast.makeText(this.fragment.context, "暂无推荐商品", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
