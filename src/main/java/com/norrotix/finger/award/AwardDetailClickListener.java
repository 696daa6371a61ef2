/*
 * Routes taps on the award detail screen by view id. The left icon closes the screen, one right
 * icon returns to the main tabs, and the other right icon opens a share dialog. The shake action
 * launches whatever target the award names. The shake and share branches read the activity's
 * awardInfo, so the award must already be loaded when those views can be tapped.
 */
package com.norrotix.finger.award;

import android.content.Intent;
import android.view.View;

import com.norrotix.finger.R;
import com.norrotix.finger.common.ShareDialog;
import com.norrotix.finger.common.WebActivity;
import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.main.MainTabActivity;

class AwardDetailClickListener implements View.OnClickListener {

    final AwardDetailActivity activity;

    AwardDetailClickListener(AwardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Branches compare view ids, so one instance can serve several views, and a view whose id
        // matches none of the four branches is ignored.
        if (v.getId() == R.id.iv_left) {

            activity.finish();

        } else if (v.getId() == R.id.iv_right1) {
            Intent intent = new Intent();
            intent.setClass(activity,MainTabActivity.class);
            // CLEAR_TOP closes any activities above an existing MainTabActivity in the task, so
            // the intent reaches that instance instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("extra_page", "page_main");
            activity.startActivity(intent);
        } else if (v.getId() == R.id.tv_shake) {
            if (activity.awardInfo.innerClassName != null && (activity.awardInfo.innerClassName.indexOf("http://") >= 0 || activity.awardInfo.innerClassName.indexOf("https://") >= 0)) {
                try {
                    Intent _intent = new Intent();
                    _intent.setClass(activity, WebActivity.class);
                    _intent.putExtra("extra_pagesource", "AwardDetailActivity");
                    _intent.putExtra("extra_param", activity.awardInfo.innerClassName);
                    // The boolean from applyParams is ignored here, unlike in the class-name
                    // branch below.
                    activity.applyParams(activity.awardInfo.innerParams, _intent);
                    activity.startActivity(_intent);
                } catch (Exception e) {
                }
            } else if ("recharge".equals(activity.awardInfo.type)) { //充值

                // The recharge type is checked only after the web test, so a recharge award whose
                // target is a web address still opens the web page.
                activity.openRecharge();

            } else {
                try {

                    // Otherwise innerClassName must be a fully qualified activity class name. A
                    // null, unknown or unlaunchable name throws, and the empty catch drops the tap
                    // without feedback.
                    Class<?> _clzClass = Class.forName(activity.awardInfo.innerClassName);
                    Intent _intent = new Intent();
                    _intent.setClass(activity, _clzClass);
                    // The whole award is attached as extra_param only when applyParams returns
                    // false.
                    if (!activity.applyParams(activity.awardInfo.innerParams, _intent)) {
                        _intent.putExtra("extra_param", activity.awardInfo);
                    }

                    // This uses the same flag as the home button, so navigating to the main tabs
                    // reuses the running instance.
                    if (MainTabActivity.class.equals(_clzClass)) {
                        _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    activity.startActivity(_intent);
                } catch (Exception e) {
                }
            }


        } else if (v.getId() == R.id.iv_right) {

            // Only id, picture, name and detail are copied into the Product handed to the share
            // dialog, and extra_type marks it as an activity share.
            ProductParser2.Product product = new ProductParser2.Product();
            product.id = activity.awardInfo.id;
            product.image = activity.awardInfo.picture;
            product.name = activity.awardInfo.name;
            product.detail = activity.awardInfo.detail;

            Intent intent = new Intent();
            intent.setClass(activity, ShareDialog.class);
            intent.putExtra("extra_type", "type_activity");
            intent.putExtra("extra_param", product);
            activity.startActivity(intent);

        }
    }
}
