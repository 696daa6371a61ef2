/*
 * Click handler that just finishes the AddrActivity it holds, closing that address list screen.
 */
package com.norrotix.finger.common;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener{
    final AddrActivity activity;
    FinishOnClickListener(AddrActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
