/*
 * Share callback that acts only at the start, where it shows a toast and finishes the ShareDialog;
 * it ignores the completion status, so onShareSuccess is never called from here.
 */
package com.norrotix.finger.common;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareStartListener implements SocializeListeners.SnsPostListener {

    final ShareDialog dialog;

    ShareStartListener(ShareDialog shareDialog) {
        dialog = shareDialog;
    }

    @Override
    public void onStart() {
        Toast.makeText(dialog, "\u5206\u4EAB\u5F00\u59CB", Toast.LENGTH_SHORT).show();
        dialog.finish();
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int stCode,
            SocializeEntity entity) {
    }
}
