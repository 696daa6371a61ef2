/*
 * Handles the server reply to a physical-award exchange sent from AwardObjectActivity. Both
 * outcomes hide the loading dialog first. A reply with reason 0 deducts the award's score cost
 * from the locally stored score and then calls onExchangeSuccess. Any other reply, or one that is
 * not valid JSON, shows a toast instead.
 */
package com.norrotix.finger.award;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class AwardObjectCallback implements HttpCallback {

    final AwardObjectActivity activity;

    AwardObjectCallback(AwardObjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        activity.hideLoading();
        Toast.makeText(activity, activity.getResources().getString(R.string.neterror3), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String s) {

        activity.hideLoading();
        //提交完成之后更新用户积分信息
        try {
            JSONObject obj = new JSONObject(s);

            // Starting at -1 means a reply without a readable integer reason counts as a failure,
            // never as success.
            int reason = -1;
            try {
                reason = obj.getInt("reason");
            } catch (Exception e) {
            }

            // The local score is reduced by scoreRequest without fetching a fresh balance. For
            // example, 500 stored minus a 300-point award leaves 200, and this happens before
            // onExchangeSuccess runs.
            if (reason == 0) {//提交成功


                //更新用户积分信息
                activity.userPrefs.setScore(activity.userPrefs.getScore()
                        - activity.awardInfo.scoreRequest);

                activity.onExchangeSuccess();

            } else {//提交失败 提示用户
                String response = activity.getResources().getString(R.string.trylater);
                // The server's reasonstring is shown when present; otherwise the generic try-later
                // text set just above stays.
                try {
                    response = obj.getString("reasonstring");
                } catch (Exception e) {
                }
                Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

            // A reply that cannot be parsed as JSON ends here with the generic try-later text.
            String response = activity.getResources().getString(R.string.trylater);
            Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();

        }

    }
}
