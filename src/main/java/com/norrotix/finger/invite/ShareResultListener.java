/*
 * Handles WeChat Moments shares. It toasts on start, and on completion it toasts success and
 * requests the share reward when the status code is 200, or toasts failure otherwise. It never
 * touches the progress dialog.
 */
package com.norrotix.finger.invite;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareResultListener implements SocializeListeners.SnsPostListener {
   final InviteActivity activity;

   ShareResultListener(InviteActivity activity) {
    this.activity = activity;
   }

   @Override
   public void onStart() {
      Toast.makeText(activity, "分享开始", Toast.LENGTH_SHORT).show();
   }

   @Override
   public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
      if (stCode == 200) {
         Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
         activity.requestShareReward();
      } else {
         Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
      }
   }
}
