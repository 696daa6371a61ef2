/*
 * Closes WriteAppraiseActivity when the view it is attached to is clicked, without submitting
 * anything.
 */
package com.norrotix.finger.goods;

import android.view.View;

class WriteAppraiseBackListener implements View.OnClickListener {

    final WriteAppraiseActivity activity;

    WriteAppraiseBackListener(WriteAppraiseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
