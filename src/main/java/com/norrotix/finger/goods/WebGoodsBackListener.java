/*
 * Closes WebGoodsActivity when the view it is attached to is clicked.
 */
package com.norrotix.finger.goods;

import android.view.View;

class WebGoodsBackListener implements View.OnClickListener {

    final WebGoodsActivity activity;

    WebGoodsBackListener(WebGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
