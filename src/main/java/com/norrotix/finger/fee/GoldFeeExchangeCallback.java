/*
 * Handles the server reply to a score-for-fee exchange of one award. On reason 0 it deducts the
 * award's score, adds its price to the stored curaccumulate total and refreshes the shown recharge
 * amount. Otherwise it shows the server's reasonstring, or the trylater text. Unlike the gold
 * exchange callback, it dismisses no dialog.
 */
package com.norrotix.finger.fee;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.AwardParser.Award;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class GoldFeeExchangeCallback implements HttpCallback {
    final GoldFeeExchargeActivity activity;
    private final Award award;


    GoldFeeExchangeCallback(GoldFeeExchargeActivity activity, Award award) {
        this.activity = activity;
        this.award = award;
    }

    @Override
    public void onError() {
        activity.hideLoading();
        Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String result) {
        activity.hideLoading();
        try {
            JSONObject json = new JSONObject(result);
            // getInt throws when reason is missing or not a number, which lands in the outer catch
            // and shows trylater.
            int errorCode = json.getInt("reason");
            if(errorCode == 0){
                // Read before the update so the new total is old plus price; the cast truncates,
                // so a price of 9.9 on an accumulate of 30 stores 39.
                int accumulate = activity.userInfo.getInt("curaccumulate");
                //兑换成功后,需要刷新界面
                activity.userInfo.setScore(activity.userInfo.getScore() - award.scoreRequest);
                activity.userInfo.setInt("curaccumulate", accumulate + (int)award.price);
                Toast.makeText(activity, "恭喜，兑换成功", Toast.LENGTH_SHORT).show();
                activity.updateRechargeAmount(activity.userInfo.getInt("curaccumulate"));
            } else{
                String desc = activity.getResources().getString(R.string.trylater);
                try {
                    desc = json.getString("reasonstring");
                } catch (Exception e1) {
                }
                Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            String desc = activity.getResources().getString(R.string.trylater);
            Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
        }
   
    }
    
}
