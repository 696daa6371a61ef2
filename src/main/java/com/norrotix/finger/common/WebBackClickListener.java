/*
 * Click listener that finishes the WebActivity it was built with, whatever view was clicked.
 */
package com.norrotix.finger.common;

import android.view.View;

class WebBackClickListener implements View.OnClickListener {

    final WebActivity activity;

    WebBackClickListener(WebActivity webActivity) {
        activity = webActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
