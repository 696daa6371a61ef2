/*
 * Receives Umeng authorization callbacks for the share activity and shows a short toast for start,
 * error, completion and cancel. Only completion continues the flow, calling performShare with the
 * authorized platform so the text is sent as soon as access is granted.
 */
package com.norrotix.finger.goods;

import android.os.Bundle;
import android.widget.Toast;

import com.norrotix.finger.common.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class ShareAuthListener implements SocializeListeners.UMAuthListener {


    final ShareDialog activity;

    ShareAuthListener(ShareDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        Toast.makeText(activity, "授权开始", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onError(SocializeException e, SHARE_MEDIA share_media) {
        Toast.makeText(activity, "授权错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
        Toast.makeText(activity, "授权完成", Toast.LENGTH_SHORT).show();
        // 授权成功后进行分享操作
        activity.performShare(share_media);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        // Error and cancel end the flow here; the user must tap the button again to retry.
        Toast.makeText(activity, "授权取消", Toast.LENGTH_SHORT).show();
    }
}
