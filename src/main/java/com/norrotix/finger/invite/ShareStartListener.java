/*
 * Toasts when a WeChat session share starts. Its completion callback has an empty body, so this
 * listener produces neither a result toast nor a reward request.
 */
package com.norrotix.finger.invite;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareStartListener implements SocializeListeners.SnsPostListener {
   final InviteActivity activity;

   ShareStartListener(InviteActivity activity) {
    this.activity = activity;
   }

   @Override
   public void onStart() {
      Toast.makeText(activity, "分享开始", Toast.LENGTH_SHORT).show();
   }

   @Override
   public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
   }
}
