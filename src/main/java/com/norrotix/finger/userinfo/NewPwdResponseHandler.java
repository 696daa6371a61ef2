/*
 * Handles the reply to a new-password request from VelidatePwdActivity, dismissing the loading
 * indicator on every path. Reason 0 shows a success toast, sets result code 2000 and finishes the
 * activity. Another reason shows the server's "reasonstring" or the retry text. A network failure
 * or a body that cannot be parsed ends in an error toast.
 */
package com.norrotix.finger.userinfo;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class NewPwdResponseHandler implements HttpCallback {

    final VelidatePwdActivity activity;

    NewPwdResponseHandler(VelidatePwdActivity verifypwdactivity) {
        activity = verifypwdactivity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getResources().getString(R.string.neterror3), Toast.LENGTH_SHORT).show();
        activity.dismissLoading();
    }

    @Override
    public void onSuccess(String s) {
        activity.dismissLoading();
        try {
            JSONObject jsonobject = new JSONObject(s);
            String s1 = "";
            // A missing "reason" keeps -1 and takes the error branch.
            int i = -1;
            try {
                i = jsonobject.getInt("reason");
            } catch (Exception _ex) {
            }
            if (i == 0) {
                Toast.makeText(activity, "新密码设置成功", Toast.LENGTH_LONG).show();
                // 2000 is the result code FindPwdActivity.onActivityResult checks before closing
                // itself.
                activity.setResult(2000);
                activity.finish();
            } else {
                s1 = activity.getResources().getString(R.string.trylater);
                try {
                    s1 = jsonobject.getString("reasonstring");
                } catch (Exception _ex) {
                }
                Toast.makeText(activity, s1, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception _e) {
            String s2 = activity.getResources().getString(R.string.trylater);
            Toast.makeText(activity, s2, Toast.LENGTH_SHORT).show();
        }
    }
}
