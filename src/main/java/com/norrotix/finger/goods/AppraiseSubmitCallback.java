/*
 * Handles the reply to a comment submission from WriteAppraiseActivity. It hides the loading
 * dialog first on every path, then shows a toast, and it closes the screen only when the server
 * reports success.
 */
package com.norrotix.finger.goods;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class AppraiseSubmitCallback implements HttpCallback {

    final WriteAppraiseActivity activity;

    AppraiseSubmitCallback(WriteAppraiseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        activity.hideLoading();
        Toast.makeText(activity,
                activity.getResources().getString(R.string.neterror3),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String response) {
        activity.hideLoading();
        try {
            JSONObject obj = new JSONObject(response);
            String reason = activity.getResources().getString(R.string.trylater);
            // Stays -1 when "reason" is missing or not a number, so such replies take the failure
            // branch.
            int reasonCode = -1;
            try {
                reasonCode = obj.getInt("reason");
            } catch (Exception e) {
            }
            if (reasonCode == 0) {
                Toast.makeText(activity, "发表成功", Toast.LENGTH_SHORT).show();
                activity.finish();
            } else {
                // Falls back to the trylater text when "reasonstring" is absent.
                try {
                    reason = obj.getString("reasonstring");
                } catch (Exception e) {
                }
                Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Reached when the reply is not a JSON object at all.
            String reason = activity.getResources()
                    .getString(R.string.trylater);
            Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
        }
    }
}
