/*
 * Closes the given GiveUpAwardDialog on click and does nothing else.
 */
package com.norrotix.finger.award;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final GiveUpAwardDialog dialog;

    DismissClickListener(GiveUpAwardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
