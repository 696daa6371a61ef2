/*
 * HTTP callback for GoodsDetailProductFragment whose two methods both have empty bodies. Any reply
 * or error passed to it is dropped without changing the fragment.
 */
package com.norrotix.finger.goods;

import com.norrotix.finger.framework.http.HttpCallback;

class GoodsDetailProductCallback
implements HttpCallback {
    final GoodsDetailProductFragment fragment;

    GoodsDetailProductCallback(GoodsDetailProductFragment goodsDetailProductFragment) {
        this.fragment = goodsDetailProductFragment;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onResponse(String response) {
    }
}
