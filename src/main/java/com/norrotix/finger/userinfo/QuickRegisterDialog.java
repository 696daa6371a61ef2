/*
 * Shows a styled dialog with account text, password text and a finish button. The constructor
 * inflates the layout and binds all three views, so the setters work right after construction.
 */
package com.norrotix.finger.userinfo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrotix.finger.R;

public class QuickRegisterDialog
  extends Dialog
{
  private TextView accountView;
  private TextView pwdView;
  private TextView finishLoginView;
  
  public QuickRegisterDialog(Context context)
  {
    super(context, R.style.dialogStyle);
    setContentView(R.layout.dialog_quickregister);
    bindViews();
  }
  
  private void bindViews()
  {
    this.accountView = ((TextView)findViewById(R.id.dialog_account));
    this.pwdView = ((TextView)findViewById(R.id.dialog_pwd));
    this.finishLoginView = ((TextView)findViewById(R.id.btn_finish_login));
  }
  
  public void setFinishListener(View.OnClickListener listener)
  {
    // A null listener is ignored, and any listener set earlier stays in place.
    if (listener != null) {
      this.finishLoginView.setOnClickListener(listener);
    }
  }
  
  public void setAccount(String act)
  {
    // Concatenating with an empty string turns a null argument into the text "null" rather than
    // passing null to setText.
    this.accountView.setText("" + act);
  }
  
  public void setPassword(String pwd)
  {
    this.pwdView.setText("" + pwd);
  }
}
