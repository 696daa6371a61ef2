/*
 * Handles the reply to an award exchange for AwardDetailActivity. Every outcome hides the loading
 * dialog first. Reason 0 shows a success toast and locks the action button as received. Other
 * reasons show the server's reasonstring or a try-later text. A network failure shows the neterror
 * text.
 */
package com.norrotix.finger.award;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class ExchangeCallback implements HttpCallback {

    final AwardDetailActivity activity;

    ExchangeCallback(AwardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        activity.hideLoading();
        Toast.makeText(activity, activity.getResources().getString(R.string.neterror), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String message) {
        activity.hideLoading();

        try {
            JSONObject obj = new JSONObject(message);

            // The -1 default makes a reply without a readable reason count as a failure.
            int reason = -1;
            try {
                reason = obj.getInt("reason");
            } catch (Exception e) {
            }

            // Only exactly 0 counts as success; any other number goes to the error toast.
            if (reason == 0) {
                Toast.makeText(activity, activity.getResources().getString(R.string.getAward)
                        + activity.getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();

                activity.actionText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_config));
                activity.actionText.setText(activity.getResources().getString(R.string.hasGetAward));
                // Padding follows the background change because a new background drawable can
                // reset it.
                activity.actionText.setPadding(12, 4, 12, 4);
                // Removing the listener stops the same award from being exchanged twice from this
                // screen.
                activity.actionText.setOnClickListener(null);
            } else {
                String response = activity.getResources().getString(R.string.trylater);
                try {
                    // The server message replaces the fallback text only when reasonstring is
                    // present.
                    response = obj.getString("reasonstring");
                } catch (Exception e) {
                }
                Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A reply that is not valid JSON shows the generic try-later text.
            Toast.makeText(activity, activity.getResources().getString(R.string.trylater), Toast.LENGTH_SHORT).show();
        }
    }
}
