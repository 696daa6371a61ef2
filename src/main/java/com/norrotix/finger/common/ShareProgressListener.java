/*
 * Share callback that shows the dialog's progress indicator and a toast when posting starts,
 * leaving the dialog open until completion.
 */
package com.norrotix.finger.common;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareProgressListener implements SocializeListeners.SnsPostListener {

    final ShareDialog dialog;

    ShareProgressListener(ShareDialog shareDialog) {
        dialog = shareDialog;
    }

    @Override
    public void onStart() {
        dialog.showProgress();
        Toast.makeText(dialog, "\u5206\u4EAB\u5F00\u59CB", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int stCode,
            SocializeEntity entity) {
        // Progress is hidden before the outcome toast so it goes away on success and failure
        // alike; only status 200 triggers onShareSuccess, and the dialog finishes either way.
        dialog.hideProgress();
        if (stCode == 200) {
            Toast.makeText(dialog, "\u5206\u4EAB\u6210\u529F",
                    Toast.LENGTH_SHORT).show();
            dialog.onShareSuccess();
        } else {
            Toast.makeText(dialog, "\u5206\u4EAB\u5931\u8D25",
                    Toast.LENGTH_SHORT).show();
        }
        dialog.finish();
    }
}
