/*
 * Handles the server reply to the activation request sent by AccountActivationActivity. Both the
 * error and response paths first hide the activity's progress dialog. A reason of 0 stores the
 * account, the entered password and an optional invite code through titleBar, broadcasts
 * action_register_finish and closes the screen. Any other reason, or a reply that is not JSON,
 * shows a toast with the server's reasonstring or a generic try-later text.
 */
package com.norrotix.finger.userinfo;

import android.content.Intent;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class RegisterResultCallback
  implements HttpCallback
{
  RegisterResultCallback(AccountActivationActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onError()
  {
    this.activity.hideProgress();
    Toast.makeText(this.activity, this.activity.getResources().getString(R.string.neterror3), Toast.LENGTH_SHORT).show();
  }
  
  @Override
  public void onResponse(String responseStr)
  {
    this.activity.hideProgress();
    try
    {
      JSONObject jsObject = new JSONObject(responseStr);
      // A missing or non-integer reason stays -1 and is treated as a failure.
      int reason = -1;
      try
      {
        reason = jsObject.getInt("reason");
      }
      catch (Exception e) {}
      if (reason == 0)
      {
        String message = this.activity.getResources().getString(R.string.operatesuccess);
        
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
        
        this.activity.titleBar.setAccount(this.activity.account);
        
        this.activity.titleBar.setPwd(this.activity.pwdInput.getText().toString());
        
        this.activity.titleBar.setExperience(false);
        // The invite code is optional; without it, success still completes.
        try
        {
          this.activity.titleBar.setString("invite_num", 
            jsObject.getString("invitecode"));
        }
        catch (Exception e) {}
        
        // Sent before finish so that receivers elsewhere learn registration has completed.
        Intent loginBroadcast = new Intent("action_register_finish");
        this.activity.sendBroadcast(loginBroadcast);
        this.activity.finish();
      }
      else
      {
        // This default is used when the reply has no reasonstring.
        String message = this.activity.getResources().getString(R.string.trylater);
        try
        {
          message = jsObject.getString("reasonstring");
        }
        catch (Exception e) {}
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
      }
    }
    catch (Exception e)
    {
      String message = this.activity.getResources().getString(R.string.trylater);
      Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
    }
  }

  final AccountActivationActivity activity;
}
