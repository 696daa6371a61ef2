package com.norrotix.finger.userinfo;

import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;

/**
 * Checks VelidatePwdActivity's new-password fields, and only when every check passes does it show
 * the loading indicator and call submitNewPassword.
 */
class PwdValidateListener implements View.OnClickListener {

    final VelidatePwdActivity activity;

    PwdValidateListener(VelidatePwdActivity verifypwdactivity) {
        activity = verifypwdactivity;
    }

    @Override
    public void onClick(View view) {
        String s = activity.newPwdEdit.getText().toString();
        String s2 = activity.confirmPwdEdit.getText().toString();
        // The checks run in order and stop at the first failure: empty, then a length outside 6 to
        // 8 characters inclusive, then a confirmation that differs. For example, "12345" fails on
        // length, and "123456" confirmed as "123457" fails on the mismatch.
        if ("".equals(s)) {
            // The message is joined from three string resources.
            String s1 = (new StringBuilder(String.valueOf(activity.getResources().getString(R.string.news)))).append(activity.getResources().getString(R.string.pwd2)).append(activity.getResources().getString(R.string.cannotnull)).toString();
            Toast.makeText(activity, s1, Toast.LENGTH_SHORT).show();
        } else if (s.length() < 6 || s.length() > 8) {
            Toast.makeText(activity, activity.getResources().getString(R.string.enterRightPwd), Toast.LENGTH_SHORT).show();
        } else if (!s.equals(s2)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.pwdNotCommon), Toast.LENGTH_SHORT).show();
        } else {
            activity.showLoading();
            activity.submitNewPassword();
        }
    }
}
