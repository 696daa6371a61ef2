/*
 * Default cancel-button handler installed by CommonDialog: it just dismisses the dialog it was
 * given.
 */
package com.norrotix.finger.common;

import android.view.View;

class DialogCancelListener implements View.OnClickListener{
    
    final CommonDialog dialog;
    
    DialogCancelListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
