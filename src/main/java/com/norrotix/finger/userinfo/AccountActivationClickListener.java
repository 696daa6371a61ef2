/*
 * Routes taps on the account-activation screen back to its activity. The left icon closes the
 * screen. The no-receive link shows progress and asks the activity to request registration again.
 * The submit button checks the password length before starting verification.
 */
package com.norrotix.finger.userinfo;

import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;

class AccountActivationClickListener
  implements View.OnClickListener
{
  AccountActivationClickListener(AccountActivationActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * 验证码激活监听
   */
  @Override
  public void onClick(View v)
  {
    if (v.getId() == R.id.iv_left) {
      this.activity.finish();
    }
    // This check is not chained to the back-icon check by else, so a back tap still runs the
    // remaining comparisons, none of which match it.
    if (v.getId() == R.id.tv_noreceive)
    {
      this.activity.showProgress();
      this.activity.requestRegisterName();
    }
    else if (v.getId() == R.id.tv_submit)
    {
      String pwd = this.activity.pwdInput.getText().toString();
      // Lengths 6 to 8 inclusive pass; for example, 5 or 9 characters only show the toast and send
      // nothing.
      if ((pwd.length() < 6) || (pwd.length() > 8))
      {
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.enterRightPwd), Toast.LENGTH_SHORT).show();
      }
      else
      {
        this.activity.showProgress();
        this.activity.submitVerify();
      }
    }
  }

  final AccountActivationActivity activity;
}
