/*
 * Runs a once-per-second resend countdown kept in the activity's countdownSeconds and counting
 * fields. While counting, each message posts the next one and shows the remaining seconds. When
 * counting stops, the no-receive link gets its listener back and the countdown text is hidden.
 */
package com.norrotix.finger.userinfo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AccountActivationCountdownHandler
  extends Handler
{
  AccountActivationCountdownHandler(AccountActivationActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    this.activity.countdownSeconds = this.activity.countdownSeconds - 1;
    // The tick that takes 0 to -1 resets the counter to 120 for the next round and clears
    // counting, which ends the chain.
    if (this.activity.countdownSeconds < 0)
    {
      this.activity.countdownSeconds = 120;
      this.activity.counting = false;
    }
    if (!this.activity.counting)
    {
      this.activity.noReceiveView.setOnClickListener(this.activity.clickListener);
      this.activity.countdownView.setVisibility(View.GONE);
    }
    else
    {
      // Each message schedules the next, so one initial send keeps the chain alive until counting
      // turns false.
      this.activity.handler.sendEmptyMessageDelayed(0, 1000L);
      this.activity.countdownView.setText("（" + this.activity.countdownSeconds + "秒后可重发）");
    }
  }

  final AccountActivationActivity activity;
}
