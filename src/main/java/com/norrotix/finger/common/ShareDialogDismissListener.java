/*
 * Click listener that dismisses the sharePopup of the ShareDialog given at construction, whatever
 * view was clicked.
 */
package com.norrotix.finger.common;

import android.view.View;

class ShareDialogDismissListener implements View.OnClickListener {

    final ShareDialog dialog;

    ShareDialogDismissListener(ShareDialog shareDialog) {
        dialog = shareDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.sharePopup.dismiss();
    }
}
