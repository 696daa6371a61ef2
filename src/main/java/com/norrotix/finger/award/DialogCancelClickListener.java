/*
 * Dismisses the given confirmation dialog and then finishes AwardObjectActivity without setting a
 * result, so the caller receives no EXTRA_RETURN_VALUE and leaves the award unclaimed.
 */
package com.norrotix.finger.award;

import android.view.View;

import com.norrotix.finger.common.ProgressConfigDialog;

class DialogCancelClickListener implements View.OnClickListener {

    final AwardObjectActivity activity;

    private final ProgressConfigDialog dialog;

    DialogCancelClickListener(AwardObjectActivity activity, ProgressConfigDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
