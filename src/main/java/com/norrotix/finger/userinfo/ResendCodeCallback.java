/*
 * Handles the reply to a resend-code request from AccountActivationActivity. With reason 0 it
 * shows the activity's alert dialog and starts the 120-second countdown that
 * AccountActivationCountdownHandler drives. Otherwise it shows a toast with the server's reason
 * text or a fallback.
 */
package com.norrotix.finger.userinfo;

import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class ResendCodeCallback
  implements HttpCallback
{
  ResendCodeCallback(AccountActivationActivity activity)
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
      
      // Here getInt throws when reason is missing, which lands in the outer catch and shows the
      // try-later toast.
      if (jsObject.getInt("reason") == 0)
      {
        this.activity.alertDialog.show();
        this.activity.counting = true;
        this.activity.countdownSeconds = 120;
        // Removing the listener blocks further resend taps until the countdown handler puts it
        // back.
        this.activity.noReceiveView.setOnClickListener(null);
        this.activity.countdownView.setVisibility(View.VISIBLE);
        // This is the first message of the countdown chain; after it, the handler re-posts itself
        // every second.
        this.activity.handler.sendEmptyMessageDelayed(0, 1000L);
      }
      else
      {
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
