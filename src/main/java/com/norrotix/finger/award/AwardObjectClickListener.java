/*
 * Handles taps on the physical-award form. The confirm button requires name, phone and address to
 * be non-empty and the network to be connected, then shows loading and submits the exchange. The
 * address field opens AddrActivity for a result.
 */
package com.norrotix.finger.award;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.AddrActivity;
import com.norrotix.finger.framework.net.NetworkUtils;

class AwardObjectClickListener implements View.OnClickListener {

    final AwardObjectActivity activity;

    AwardObjectClickListener(AwardObjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.config) {

            // Any empty field blocks submission. Only length zero counts as empty, so a field
            // holding just spaces passes.
            if (activity.usernameEdit.getText().toString().length() == 0
                    || activity.phoneText.getText().toString().length() == 0
                    || activity.addressEdit.getText().toString().length() == 0) {
                Toast.makeText(activity, "信息不完整，请检查。", Toast.LENGTH_SHORT).show();
            } else {
                if (!NetworkUtils.isConnected(activity)) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.neterror2), Toast.LENGTH_SHORT).show();
                } else {
                    // Loading is shown before submitExchange, so it is visible for the whole
                    // request.
                    activity.showLoading();
                    activity.submitExchange();
                }
            }

        } else if (v.getId() == R.id.tv_addr) {

            Intent intent = new Intent();
            intent.setClass(activity, AddrActivity.class);
            // Request code 1008 identifies the address pick when the result comes back to the
            // activity.
            activity.startActivityForResult(intent, 1008);
        }
    }
}
