/*
 * Cancels the reward request when the user cancels InviteActivity's progress dialog; nothing
 * happens if no request was ever built.
 */
package com.norrotix.finger.invite;

import android.content.DialogInterface;

class InviteCancelListener implements DialogInterface.OnCancelListener {
   final InviteActivity activity;

   InviteCancelListener(InviteActivity activity) {
    this.activity = activity;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      if (activity.requestTask != null) {
         activity.requestTask.cancel(true);
      }
   }
}
