/*
 * Share callback that shows a toast and finishes the ShareDialog when posting starts. On
 * completion it reports the outcome in a toast, calls onShareSuccess only for status 200, and
 * calls finish again in either case.
 */
package com.norrotix.finger.common;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareFinishListener implements SocializeListeners.SnsPostListener {

    final ShareDialog dialog;

    ShareFinishListener(ShareDialog shareDialog) {
        dialog = shareDialog;
    }

    @Override
    public void onStart() {
        Toast.makeText(dialog, "\u5206\u4EAB\u5F00\u59CB", Toast.LENGTH_SHORT).show();
        dialog.finish();
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
        // Only 200 counts as success; every other code takes the failure toast.
        if (stCode == 200) {
            Toast.makeText(dialog, "\u5206\u4EAB\u6210\u529F", Toast.LENGTH_SHORT).show();
            dialog.onShareSuccess();
        } else {
            Toast.makeText(dialog, "\u5206\u4EAB\u5931\u8D25", Toast.LENGTH_SHORT).show();
        }
        dialog.finish();
    }
}
