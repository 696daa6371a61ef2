/*
 * Counts down the password-retrieval resend delay, one second per message. It writes the remaining
 * seconds into getPwdView and keeps re-posting while canResend is true. Once canResend is false,
 * it restores the activity's click listener on that view.
 */
package com.norrotix.finger.userinfo;

import android.os.Handler;
import android.os.Message;

class FindPwdCountdownHandler
  extends Handler
{
  FindPwdCountdownHandler(FindPwdActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    this.activity.countdownSeconds = this.activity.countdownSeconds - 1;
    // Going below zero resets the counter to 120 and clears canResend, so the next check stops
    // re-posting.
    if (this.activity.countdownSeconds < 0)
    {
      this.activity.countdownSeconds = 120;
      this.activity.canResend = false;
    }
    if (!this.activity.canResend)
    {
      this.activity.getPwdView.setOnClickListener(this.activity.clickListener);
    }
    else
    {
      this.activity.handler.sendEmptyMessageDelayed(0, 1000L);
      this.activity.getPwdView.setText(this.activity.countdownSeconds + "秒后可重发");
    }
  }

  final FindPwdActivity activity;
}
