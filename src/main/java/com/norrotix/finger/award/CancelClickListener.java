/*
 * Backs out of the physical-award screen by returning RESULT_AWARD with EXTRA_RETURN_VALUE false
 * and finishing, so DetailAwardActivity's onActivityResult leaves the award unclaimed.
 */
package com.norrotix.finger.award;

import android.content.Intent;
import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final AwardObjectActivity activity;

    CancelClickListener(AwardObjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra(GetAwardActivity.EXTRA_RETURN_VALUE, false);
        activity.setResult(GetAwardActivity.RESULT_AWARD, intent);
        activity.finish();
    }
}
