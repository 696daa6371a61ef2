/*
 * Share-result listener bound to AwardObjectActivity whose start and completion callbacks are both
 * empty, so every share outcome, eCode included, is ignored.
 */
package com.norrotix.finger.award;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareListener implements SocializeListeners.SnsPostListener {

    final AwardObjectActivity activity;

    ShareListener(AwardObjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
    }
}
