/*
 * Default confirm-button handler installed by CommonDialog: it just dismisses the dialog it holds.
 */
package com.norrotix.finger.common;

import android.view.View;

class DialogConfirmListener implements View.OnClickListener{
    
    final CommonDialog dialog;
    
    DialogConfirmListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
