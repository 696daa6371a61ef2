package com.norrotix.finger.goods;

import android.widget.Toast;

import com.norrotix.finger.common.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Share result listener. It toasts the start and the outcome, and reports the share to
 * ShareDialog only when the platform returns code 200.
 */
public class ShareListenerFour implements SocializeListeners.SnsPostListener {

    final ShareDialog activity;

    public ShareListenerFour(ShareDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        Toast.makeText(activity, "分享开始", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(SHARE_MEDIA media, int eCode, SocializeEntity entity) {
        // Any other code only shows the failure toast, with no report.
        if (eCode == 200) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            activity.reportShare();
        } else {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }
}
