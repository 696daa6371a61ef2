/*
 * Confirm-button handler for InviteActivity's not-installed notice; it closes shareDialog so the
 * dialog can be shown again later.
 */
package com.norrotix.finger.invite;

import android.view.View;

class InviteDialogDismissListener implements View.OnClickListener {
   final InviteActivity activity;

   InviteDialogDismissListener(InviteActivity activity) {
    this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      activity.shareDialog.dismiss();
   }
}
