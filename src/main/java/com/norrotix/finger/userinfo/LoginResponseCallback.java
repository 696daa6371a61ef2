/*
 * Handles the login reply. The integer reason decides the outcome. Reason 0 saves the account, the
 * typed password, the last sign-in time and two optional profile values into userStore, then
 * closes LoginActivity. Codes 2, 3 and 13 each show their own fixed string resource. Any other
 * code shows the server's reasonstring, falling back to trylater.
 */
package com.norrotix.finger.userinfo;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;
import com.norrotix.finger.framework.net.DateUtil;

import java.util.Date;

import org.json.JSONObject;

class LoginResponseCallback implements HttpCallback {

	LoginResponseCallback(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}

	public void onFailure() {
		activity.dismissLoading();
		String failedHint = activity.getResources().getString(R.string.neterror3);
		Toast.makeText(activity, failedHint, Toast.LENGTH_SHORT).show();
	}

	public void onSuccess(String response) {
		// The loading indicator is dismissed before parsing, so it is gone whatever the outcome.
		activity.dismissLoading();
		try {
			JSONObject result = new JSONObject(response);

            // getInt throws if reason is missing or not numeric, so the outer catch shows
            // trylater.
            int reason = result.getInt("reason");
            String resultString = "";
            switch (reason)
            {
                case 0:
                    // The account value from the response is stored as both the account and the
                    // phone.
                    activity.userStore.setAccount(result.getString("account"));
                    // The password is taken from the field, because the response does not return
                    // one.
                    activity.userStore.setPassword(activity.pwdEdit.getText().toString());
                    activity.userStore.setPhone(result.getString("account"));
                    // Marks the user as logged in before any of the optional fields are read.
                    activity.userStore.setLoggedOut(false);
                    // The message is the login string followed directly by the success string,
                    // with nothing between them.
                    resultString = (new StringBuilder(String.valueOf(activity.getResources().getString(R.string.login)))).append(activity.getResources().getString(R.string.success)).toString();
                    Toast.makeText(activity, resultString, Toast.LENGTH_SHORT).show();
                    try
                    {
                        String t = result.getString("lastsignin");
                        // -1 means "no last sign-in": used when the value is null or the all-zero
                        // date placeholder.
                        if (t == null || "0000-00-00".equals(t))
                        {
                            activity.userStore.setLastSignInTime(-1L);
                        }
                        else
                        {
                            // If this fails to parse, or the key is missing, the catch below also
                            // stores -1.
                            Date d = DateUtil.parseDate(t);
                            activity.userStore.setLastSignInTime(d.getTime());
                        }
                    }
                    catch (Exception e)
                    {
                        activity.userStore.setLastSignInTime(-1L);
                    }
                    try
                    {
                        // The invite code and portrait are optional. A missing key skips only that
                        // value and does not stop the login.
                        String invite_num = result.getString("invitecode");
                        activity.userStore.putValue("invite_num", invite_num);
                    }
                    catch (Exception exception1) { }
                    try
                    {
                        String headImage = result.getString("portrait");
                        activity.userStore.putValue("headImage", headImage);
                    }
                    catch (Exception exception1) { }
                    // Only reason 0 closes the screen; every other code leaves the user on it to
                    // try again.
                    activity.finish();
                    break;
                case 2:
                    activity.dismissLoading();
                    resultString = (new StringBuilder(String.valueOf(""))).append(activity.getResources().getString(R.string.phoneNoRegister)).toString();
                    Toast.makeText(activity, resultString, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    activity.dismissLoading();
                    resultString = (new StringBuilder(String.valueOf(""))).append(activity.getResources().getString(R.string.errorpwd)).toString();
                    Toast.makeText(activity, resultString, Toast.LENGTH_SHORT).show();
                    break;
                case 13:
                    activity.dismissLoading();
                    resultString = activity.getResources().getString(R.string.noLogin);
                    Toast.makeText(activity, resultString, Toast.LENGTH_SHORT).show();
                    break;
                // Covers every other code, including ones not listed above. The server's
                // reasonstring replaces the generic text when it is present.
                default:
                    activity.dismissLoading();
                    resultString = activity.getResources().getString(R.string.trylater);
                    try
                    {
                        resultString = result.getString("reasonstring");
                    }
                    catch (Exception exception1) { }
                    Toast.makeText(activity, resultString, Toast.LENGTH_SHORT).show();
                    break;
            }

		}
		catch (Exception e) {
			activity.dismissLoading();
			String failedHint = activity.getResources().getString(R.string.trylater);
			Toast.makeText(activity, failedHint, Toast.LENGTH_SHORT).show();
		}
	}
	final LoginActivity activity;
}
