/*
 * Click handler that closes its GiveUpAwardDialog; the dialog attaches it to the confirm (config)
 * button by default.
 */
package com.norrotix.finger.common;

import android.view.View;

class ConfigDismissListener implements View.OnClickListener {
    final GiveUpAwardDialog dialog;

    ConfigDismissListener(GiveUpAwardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
