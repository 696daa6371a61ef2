/*
 * Handles clicks on the message list screen: the left icon closes the activity. Tapping the
 * no-data text shows the refresh state, hides the empty view and requests the messages again.
 */
package com.norrotix.finger.personcenter;

import android.view.View;

import com.norrotix.finger.R;

class SmsClickListener implements View.OnClickListener {
    final SMSActivity activity;

    SmsClickListener(SMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_left) {
            this.activity.finish();
        } else if (view.getId() == R.id.tv_nodata) {
            // 显示加载消息框
            this.activity.showRefresh();
            this.activity.setEmptyVisible(false);
            this.activity.requestMessages();
        }
    }
}
