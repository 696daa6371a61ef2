/*
 * Closes the task screen when the title bar's back icon is tapped, by finishing the activity it
 * was given.
 */
package com.norrotix.finger.task;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final TaskMainActivity activity;

    CloseClickListener(TaskMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
