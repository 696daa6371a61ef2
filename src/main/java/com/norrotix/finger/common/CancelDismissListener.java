/*
 * Click handler that closes its GiveUpAwardDialog; the dialog attaches it to the cancel button by
 * default.
 */
package com.norrotix.finger.common;

import android.view.View;

class CancelDismissListener implements View.OnClickListener {
    final GiveUpAwardDialog dialog;

    CancelDismissListener(GiveUpAwardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
