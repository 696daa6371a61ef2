/*
 * Receives OAuth progress for QZone and Weibo sign-in started from InviteActivity and toasts each
 * stage. When authorization completes, it resumes the share the user tapped: QZone goes to
 * shareToQZone with its typed content, and any other platform goes to shareWithMedia. Errors and
 * cancellation only toast, so the user has to tap the share button again.
 */
package com.norrotix.finger.invite;

import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class InviteAuthListener implements SocializeListeners.UMAuthListener {
   final InviteActivity activity;

   InviteAuthListener(InviteActivity activity) {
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
   public void onComplete(Bundle value, SHARE_MEDIA platform) {
      Toast.makeText(activity, "授权完成", Toast.LENGTH_SHORT).show();
      if (SHARE_MEDIA.QZONE == platform) {
         activity.shareToQZone();
      } else {
         activity.shareWithMedia(platform);
      }
   }

   @Override
   public void onCancel(SHARE_MEDIA share_media) {
      Toast.makeText(activity, "授权取消", Toast.LENGTH_SHORT).show();
   }
}
