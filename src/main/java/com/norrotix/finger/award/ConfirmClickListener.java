/*
 * Confirms the exchange from the dialog. It dismisses the dialog, calls commitExchange, then
 * returns RESULT_AWARD with EXTRA_RETURN_VALUE true and finishes.
 */
package com.norrotix.finger.award;

import android.content.Intent;
import android.view.View;

import com.norrotix.finger.common.ProgressConfigDialog;

class ConfirmClickListener implements View.OnClickListener {

    final AwardObjectActivity activity;

    private final ProgressConfigDialog dialog;

    ConfirmClickListener(AwardObjectActivity activity, ProgressConfigDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        activity.commitExchange();
        Intent intent = new Intent();
        // A true value makes DetailAwardActivity's onActivityResult grey out its button and mark
        // the award as received.
        intent.putExtra(GetAwardActivity.EXTRA_RETURN_VALUE, true);
        activity.setResult(GetAwardActivity.RESULT_AWARD, intent);
        activity.finish();
    }
}
