/*
 * Sends the user to the screen where an unfinished task can be done; getView attaches one instance
 * to each row in state 0. The click is dispatched on the task's name against the TYPE_ constants
 * of TaskMainActivity, and each branch builds an explicit Intent on the adapter's context. Two
 * task types first check the stored account and send a logged-out user to login instead. The
 * dynamic type opens whatever activity class the task data names, with extras taken from its JSON
 * parameters. A name matching no constant makes the click do nothing.
 */
package com.norrotix.finger.task;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.ShareDialog;
import com.norrotix.finger.common.model.TaskParser;
import com.norrotix.finger.fee.GoldApplyActivity;
import com.norrotix.finger.fee.GoldExchargeActivity;
import com.norrotix.finger.fee.GoldFeeExchargeActivity;
import com.norrotix.finger.game.RoundGameFragment;
import com.norrotix.finger.main.MainTabActivity;
import com.norrotix.finger.search.WebShopActivity;
import com.norrotix.finger.shake.ShakeMainActivity;
import com.norrotix.finger.userinfo.LoginActivity;
import com.norrotix.finger.userinfo.RegisterActivity;
import com.norrotix.finger.userinfo.UpdatePwdActivity;

class TaskActionListener implements View.OnClickListener {
        final TaskListAdapter adapter;
        private final TaskParser.Task item;

        TaskActionListener(TaskListAdapter adapter, TaskParser.Task item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View paramView) {
            if (TaskMainActivity.TYPE_BUY.equals(item.taskName)) {
                Intent intent = new Intent();
                intent.setClass(adapter.context, GoldApplyActivity.class);
                adapter.context.startActivity(intent);
            } else if (TaskMainActivity.TYPE_EXCHANGE.equals(item.taskName)) {
                Intent intent = new Intent();
                intent.setClass(adapter.context, GoldExchargeActivity.class);
                adapter.context.startActivity(intent);
            } else if (TaskMainActivity.TYPE_RECHARGE.equals(item.taskName)) {
                Intent intent = new Intent();
                intent.setClass(adapter.context, GoldFeeExchargeActivity.class);
                adapter.context.startActivity(intent);
            } else if (TaskMainActivity.TYPE_DRAW.equals(item.taskName)) {
                Intent intent = new Intent();
                intent.setClass(adapter.context, RoundGameFragment.class);
                adapter.context.startActivity(intent);
            } else if (TaskMainActivity.TYPE_REGISTER.equals(item.taskName)) {
                Intent intent = new Intent();
                intent.setClass(adapter.context, RegisterActivity.class);
                adapter.context.startActivity(intent);
            } else if (TaskMainActivity.TYPE_SHAKE.equals(item.taskName)) {
                Intent intent = new Intent();
                intent.setClass(adapter.context, ShakeMainActivity.class);
                adapter.context.startActivity(intent);
            } else if (TaskMainActivity.TYPE_SHARE.equals(item.taskName)) {
                Intent intent = new Intent();
                intent.setClass(adapter.context, ShareDialog.class);
                // The share screen is told which kind of share to offer through the extra_type
                // extra.
                intent.putExtra("extra_type", "type_softshare");
                adapter.context.startActivity(intent);
            } else if (TaskMainActivity.TYPE_SIGNIN10.equals(item.taskName)) {
                Intent intent = new Intent();
                intent.setClass(adapter.context, MainTabActivity.class);
                intent.putExtra("extra_page", "page_main");
                // With FLAG_ACTIVITY_CLEAR_TOP, if MainTabActivity is already in the back stack,
                // the screens above it are cleared rather than a second copy being stacked;
                // extra_page selects the page it shows.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                adapter.context.startActivity(intent);
            } else if (TaskMainActivity.TYPE_MDF_PASSWORD.equals(item.taskName)) {
                // An empty stored account means no user is logged in, so only a logged-in user
                // reaches the password screen; others get a toast and the login screen.
                if ("".equals(adapter.userManager.getAccount())) {
                    Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.loginFirst), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(adapter.context, LoginActivity.class);
                    adapter.context.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(adapter.context, UpdatePwdActivity.class);
                    adapter.context.startActivity(intent);
                }
            } else if (TaskMainActivity.TYPE_NET.equals(item.taskName)) {
                if ("".equals(adapter.userManager.getAccount())) {
                    Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.loginFirst), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(adapter.context, LoginActivity.class);
                    adapter.context.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(adapter.context, WebShopActivity.class);
                    // The task's url is handed to the web shop screen, with extra_type set to
                    // type_task.
                    intent.putExtra("extra_param", item.url);
                    intent.putExtra("extra_type", "type_task");
                    adapter.context.startActivity(intent);
                }
            } else if (TaskMainActivity.TYPE_DYNAMIC.equals(item.taskName)) {
                // The class name comes from the task data itself. Any failure, such as a name that
                // resolves to no class or a class the app cannot start, lands in the catch and
                // shows a launch-failure toast instead of crashing.
                Class activityClazz = null;
                try {
                    activityClazz = Class.forName(item.activityClassName);
                    Intent intent = new Intent();
                    intent.setClass(adapter.context, activityClazz);
                    // If activityParams is not a valid JSON object, putJsonExtras swallows the
                    // error and the screen still opens with only the extras added before the
                    // failure.
                    adapter.putJsonExtras(item.activityParams, intent);
                    adapter.context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(adapter.context
                            , "界面启动失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }
