/*
 * Closes the activity's alertDialog when the view this listener is attached to is tapped.
 */
package com.norrotix.finger.userinfo;

import android.view.View;

class DismissDialogClickListener
  implements View.OnClickListener
{
  DismissDialogClickListener(AccountActivationActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v)
  {
    this.activity.alertDialog.dismiss();
  }

  final AccountActivationActivity activity;
}
